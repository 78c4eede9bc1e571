/*
 * Builds two TextViews side by side inside a RelativeLayout, the primary pinned to the left edge
 * and the secondary to the right, and styles them from XML attributes in init. onMeasure then sets
 * each child's width as a share of this view's width, either from separate primary and secondary
 * weights or from one center weight that widens both children so they overlap. The public setters
 * act directly on the two children, so they need init to have created them; the weight setters
 * also request a new layout so the widths are recomputed.
 */
package com.talviro.ithuba.ui.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.FontRes;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talviro.ithuba.R;

/**
 * Dual text wrapped up in a relative layout that allows control over width and the ability for one ro overlap the other..
 *
 * <p>
 * <strong>Note:</strong>
 * This custom view is not very flexible so only limited properties and methods are exposed
 */
public class OverlapDualView extends RelativeLayout {
	private static final String TAG = "OverlapDV";
	private TextView mPrimaryText;
	private TextView mSecondaryText;
	/**
	 * Fraction of the measured width given to the primary child; used only when centerWeight is
	 * not positive.
	 */
	private float primaryWeight;
	/**
	 * Any value above zero switches onMeasure to overlap mode, where the primary and secondary
	 * weights are ignored.
	 */
	private float centerWeight;
	private float secondaryWeight;
	/**
	 * Size in pixels read from the attributes; stays 0 when the attribute is absent.
	 */
	private float primaryTextSize;
	private float secondaryTextSize;

	public OverlapDualView(Context context) {
		this(context, null);
	}

	public OverlapDualView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OverlapDualView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public OverlapDualView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs);
	}

	/**
	 * Any exception here is printed and the remaining steps are skipped, while the finally block
	 * recycles the TypedArray whatever happens.
	 */
	public void init(Context context, AttributeSet attrs) {
		// Attribute indices follow the order of R.styleable.OverlapDualView
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(
		                attrs, R.styleable.OverlapDualView, 0, 0);

		try {
			mPrimaryText = new TextView(context);
			// Falls back to R.id.primary_view when no id attribute is given, so the child always
			// has an id that other views can refer to.
			mPrimaryText.setId(typedArray.getResourceId(R.styleable.OverlapDualView_primaryId, R.id.primary_view));
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			params.addRule(ALIGN_PARENT_LEFT);
			params.addRule(CENTER_VERTICAL);
			mPrimaryText.setLayoutParams(params);
			mPrimaryText.setGravity(Gravity.CENTER);
			boolean allCapsPrimary = typedArray.getBoolean(R.styleable.OverlapDualView_primaryTextAllCaps, false);
			String primaryText = typedArray.getString(R.styleable.OverlapDualView_primaryText);
			if (primaryText != null) {
				// All caps is applied by uppercasing the string once at inflation, so text passed
				// later to setPrimaryText is not uppercased.
				mPrimaryText.setText(allCapsPrimary ? primaryText.toUpperCase() : primaryText);
			}
			mPrimaryText.setTextColor(typedArray.getColor(R.styleable.OverlapDualView_primaryTextColor, Color.BLACK));

			// The background must be set before the tint below, because setPrimaryTint puts a
			// color filter on whatever background the child currently has.
			mPrimaryText.setBackground(
				ContextCompat.getDrawable(
					context,
					typedArray.getResourceId(R.styleable.OverlapDualView_primaryBackground, android.R.drawable.screen_background_light_transparent)));
			primaryTextSize = typedArray.getDimensionPixelSize(R.styleable.OverlapDualView_primaryTextSize, 0);

			if (typedArray.hasValue(R.styleable.OverlapDualView_primaryTint)) {
				setPrimaryTint(typedArray.getColor(R.styleable.OverlapDualView_primaryTint, 0));
			}
			// The text size is applied only when the attribute exists and is positive; otherwise
			// the TextView keeps its default size.
			if (typedArray.hasValue(R.styleable.OverlapDualView_primaryTextSize) && primaryTextSize > 0) {
				mPrimaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, primaryTextSize);
			}
			addView(mPrimaryText);

			mSecondaryText = new TextView(context);
			mSecondaryText.setId(typedArray.getResourceId(R.styleable.OverlapDualView_secondaryId, R.id.secondary_view));
			LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			// Pinned to the right edge, so when the two widths add up to more than this view's
			// width the secondary covers the right end of the primary.
			params2.addRule(ALIGN_PARENT_RIGHT);
			mSecondaryText.setLayoutParams(params2);
			mSecondaryText.setGravity(Gravity.CENTER);

			boolean allCapsSecondary = typedArray.getBoolean(R.styleable.OverlapDualView_secondaryTextAllCaps, false);
			String secondaryText = typedArray.getString(R.styleable.OverlapDualView_secondaryText);
			if (secondaryText != null) {
				mSecondaryText.setText(allCapsSecondary ? secondaryText.toUpperCase() : secondaryText);
			}
			mSecondaryText.setTextColor(typedArray.getColor(R.styleable.OverlapDualView_secondaryTextColor, Color.BLACK));

			mSecondaryText.setBackground(ContextCompat.getDrawable(
				context,
				typedArray.getResourceId(R.styleable.OverlapDualView_secondaryBackground,
				                android.R.drawable.screen_background_light_transparent)));
			secondaryTextSize = typedArray.getDimensionPixelSize(R.styleable.OverlapDualView_secondaryTextSize, 0);
			if (typedArray.hasValue(R.styleable.OverlapDualView_secondaryTint)) {
				setSecondaryTint(typedArray.getColor(R.styleable.OverlapDualView_secondaryTint, 0));
			}
			if (typedArray.hasValue(R.styleable.OverlapDualView_secondaryTextSize) && secondaryTextSize > 0) {
				mSecondaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondaryTextSize);
			}
			addView(mSecondaryText);

			// Each weight is scaled into the 0–1 range before it is stored, so an attribute of 5
			// becomes 0.5 and 75 becomes 0.75.
			centerWeight = roundToOne(typedArray.getFloat(R.styleable.OverlapDualView_centerWeight, 0f));
			primaryWeight = roundToOne(typedArray.getFloat(R.styleable.OverlapDualView_primaryWeight, 0.5f));
			secondaryWeight = roundToOne(typedArray.getFloat(R.styleable.OverlapDualView_secondaryWeight, 0.5f));

			if (typedArray.hasValue(R.styleable.OverlapDualView_primaryFont)) {
				mPrimaryText.setTypeface(ResourcesCompat.getFont(getContext(), typedArray.getResourceId(R.styleable.OverlapDualView_primaryFont, 0)));
			}

			if (typedArray.hasValue(R.styleable.OverlapDualView_secondaryFont)) {
				mSecondaryText.setTypeface(ResourcesCompat.getFont(getContext(), typedArray.getResourceId(R.styleable.OverlapDualView_secondaryFont, 0)));
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			typedArray.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The smallest acceptable size is the suggested minimum plus the padding on both sides.
		int minw = getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight();
		int minh = getSuggestedMinimumHeight() + getPaddingTop() + getPaddingBottom();

		int w = measureDimension(minw, widthMeasureSpec);
		int h = measureDimension(minh, heightMeasureSpec);

		LayoutParams primaryParams = (LayoutParams) mPrimaryText.getLayoutParams();
		LayoutParams secondaryParams = (LayoutParams) mSecondaryText.getLayoutParams();
		// Overlap mode: with w=1000 and centerWeight 0.4, the primary gets 400 plus 10% = 440 and
		// the secondary 600 plus 10% = 660, and the primary is 90% of the height.
		if (centerWeight > 0f) {
			primaryParams.width = (int) ((float) w * centerWeight);
			primaryParams.width = (int) (primaryParams.width + (primaryParams.width * 0.1));
			secondaryParams.width = (int) ((float) w * (1 - centerWeight));
			secondaryParams.width = (int) (secondaryParams.width + (secondaryParams.width * 0.1));

			primaryParams.height = (int) ((float) h * 0.9);
			secondaryParams.height = h;
		} else {
			// Weighted mode: with w=1000 and the default weights of 0.5, each child gets 500 and
			// the two meet without overlapping.
			primaryParams.width = (int) ((float) w * primaryWeight);
			secondaryParams.width = (int) ((float) w * secondaryWeight);
			primaryParams.height = h;
			secondaryParams.height = h;
		}

		// diff is how far the two widths run past this view's width; in the overlap example it is
		// 1100 - 1000 = 100, and that much right padding keeps the primary's text out of the
		// covered strip.
		int diff = (primaryParams.width + secondaryParams.width) - w;
		if (diff > 0) {
			mPrimaryText.setPadding(0, 0, diff, 0);
		}

		// Runs after the LayoutParams are changed so that the RelativeLayout measures the children
		// with the new widths and heights.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * EXACTLY takes the spec size, AT_MOST takes the desired size capped at the spec size, and
	 * UNSPECIFIED takes the desired size; a result below the desired size is logged as an error.
	 */
	private int measureDimension(int desiredSize, int measureSpec) {
		int result;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = desiredSize;
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}

		if (result < desiredSize) {
			Log.e(TAG, "The view is too small, the content might get cut");
		}
		return result;
	}

	/**
	 * Divides by ten until the value is at most 1, so 25 becomes 2.5 and then 0.25; values of 1 or
	 * less, negatives included, come back unchanged.
	 */
	private float roundToOne(float value) {
		while (value > 1f) {
			value = value / 10;
		}
		return value;
	}

	/**
	 * The child is made clickable and focusable before the listener is attached, so it can react
	 * to taps and take focus.
	 */
	public void setPrimaryItemClickListener(OnClickListener onClickListener){
		mPrimaryText.setClickable(true);
		mPrimaryText.setFocusable(true);
		mPrimaryText.setOnClickListener(onClickListener);
	}

	public void setSecondaryItemClickListener(OnClickListener onClickListener){
		mSecondaryText.setClickable(true);
		mSecondaryText.setFocusable(true);
		mSecondaryText.setOnClickListener(onClickListener);
	}

	public TextView getPrimaryView() {
		return mPrimaryText;
	}

	public TextView getSecondaryView() {
		return mSecondaryText;
	}

	public void setPrimaryText(String text) {
		mPrimaryText.setText(text);
	}

	public void setPrimaryText(@StringRes int textRes) {
		mPrimaryText.setText(textRes);
	}

	/**
	 * getText returns a CharSequence, and toString drops any styling spans it carries.
	 */
	public String getPrimaryText() {
		return mPrimaryText.getText().toString();
	}

	public String getSecondaryText() {
		return mSecondaryText.getText().toString();
	}
	public void setSecondaryText(String text) {
		mSecondaryText.setText(text);
	}

	public void setSecondaryText(@StringRes int textRes) {
		mSecondaryText.setText(textRes);
	}

	public void setPrimaryTextColor(@ColorInt int textColor) {
		mPrimaryText.setTextColor(textColor);
	}

	public void setSecondaryTextColor(@ColorInt int textColor) {
		mSecondaryText.setTextColor(textColor);
	}

	public void setPrimaryBackground(Drawable background) {
		mPrimaryText.setBackground(background);
	}

	public void setPrimaryBackgroundColor(@ColorInt int color) {
		mPrimaryText.setBackgroundColor(color);
	}

	public void setSecondaryBackground(Drawable background) {
		mSecondaryText.setBackground(background);
	}

	public void setSecondaryBackgroundColor(@ColorInt int color) {
		mSecondaryText.setBackgroundColor(color);
	}

	public void setPrimaryFont(@FontRes int fontResource) {
		mPrimaryText.setTypeface(ResourcesCompat.getFont(getContext(), fontResource));
	}

	public void setSecondaryFont(@FontRes int fontResource) {
		mSecondaryText.setTypeface(ResourcesCompat.getFont(getContext(), fontResource));
	}

	/**
	 * Unlike init, the weight setters store the value without roundToOne, so a value above 1 is
	 * used as given; requestLayout makes onMeasure run again with the new value.
	 */
	public void setCenterWeight(float weight) {
		this.centerWeight = weight;
		requestLayout();
	}

	public void setPrimaryWeight(float weight) {
		this.primaryWeight = weight;
		requestLayout();
	}

	public void setSecondaryWeight(float weight) {
		this.secondaryWeight = weight;
		requestLayout();
	}

	/**
	 * SRC_IN keeps the alpha shape of the background and replaces its colors with the given color;
	 * the child must already have a background.
	 */
	public void setPrimaryTint(@ColorInt int color) {
		getPrimaryView().getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}

	public void setSecondaryTint(@ColorInt int color) {
		getSecondaryView().getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}
}
