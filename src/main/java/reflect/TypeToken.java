package reflect;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Equality and the hash depend only on the captured type. They do not depend on the subclass used
 * to create the token.
 */
public class TypeToken<T> {
    /**
     * Captures the type argument of a subclass such as {@code new TypeToken<T>() { }},
     * so that the represented type can be read at runtime.
     */
    protected TypeToken() {
        this.type = captureSuperclassTypeArgument(getClass());
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
        // Computed once; the type is final, so the hash cannot go stale.
        this.hash = type.hashCode();
    }

    /**
     * Extracts and returns T of `SomeSuperType<T>` by looking at the given class's generic superclass,
     * failing if that superclass isn't parameterized.
     */
    static Type captureSuperclassTypeArgument(Class<?> clazz) {
        Type superclass = clazz.getGenericSuperclass();
        // A plain Class superclass means the subclass was declared without a type argument, so
        // there is nothing to capture.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        // Only the first type argument is read.
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    /**
     * Package-private. Callers outside the package use get or fromType.
     */
    TypeToken(Type type)  {
        this.type = $Gson$Types.canonicalize(com.google.gson.internal.$Gson$Preconditions.checkNotNull(type));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hash = this.type.hashCode();
    }

    public static <T> TypeToken<T> get(Class<T> type) {
        return new TypeToken<>(type);
    }

    public static TypeToken<?> fromType(Type type) {
        return new TypeToken<>(type);
    }

    public final Class<? super T> getRawType() {
        return rawType;
    }

    public final Type getType() {
        return type;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof TypeToken
                && $Gson$Types.equals(type, ((TypeToken<?>) o).type);
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }

    final Type type;
    final Class<? super T> rawType;
    final int hash;
}
