/*
 * A GridView that, when its layout height is wrap_content, grows to show every row instead of a
 * scrolling window of rows.
 */
package com.prilano.PrilanoTaltazoRecharge;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Other heights keep the parent's measure spec unchanged.
		if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(0x1FFFFFFF,
					MeasureSpec.AT_MOST);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
