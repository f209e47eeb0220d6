#!/bin/bash
# Run by Maven at generate-sources (see pom.xml). What the Android build would do, done here:
# unpacks each AAR (classes into target/classes, res/ to aapt), jetifies MaterialEditText, links the
# resources with aapt into R.java and resources.ap_, compiles native-lib with gcc, and writes the
# file through which Robolectric finds the manifest and the resources.
# Arguments: project dir, JAVA_HOME, server root, secret key.
set -euo pipefail
base=$1; jdk=$2; server=$3; key=$4
t=$base/target
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/native"

if [ ! -f "$t/aar/.done" ]; then
  mea=$t/aars/com.rengwuxian.materialedittext.library-2.1.4.aar
  java -cp "$t/jetifier/*" "$base/build/Jetify.java" "$mea" "$t/materialedittext-jetified.aar"
  mv "$t/materialedittext-jetified.aar" "$mea"
  for aar in "$t"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/$name
    unzip -q -o "$aar" -d "$dir"
    dest=$t/classes
    case $name in androidx.test.*) dest=$t/test-classes ;; esac
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
    done
  done
  touch "$t/aar/.done"
fi

res=(-S "$base/src/main/res")
pkgs=com.karumi.dexter
for dir in "$t"/aar/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    pkgs=$pkgs:$pkg
  fi
done
aapt package -f -m --auto-add-overlay --non-constant-id -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  --custom-package com.prilano.prilano_fastagrecharge --extra-packages "$pkgs"

gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -DSERVER_ROOT="\"$server\"" -DSECRET_KEY="\"$key\"" \
  -o "$t/native/libnative-lib.so" "$base/src/main/c/native-lib.c"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.prilano.prilano_fastagrecharge
PROPS
