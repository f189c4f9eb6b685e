/*
 * Each reader takes a context, a TypedArray and an attribute index and returns null or the given
 * default when nothing resolves; TextAppearance calls readColorStateList and selectIndex while
 * building itself. The class has only static members and is abstract, so it is used through its
 * name.
 */
package app.text;

import android.content.Context;

import androidx.appcompat.widget.TintTypedArray;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Static helpers that read styled attributes, preferring a resource lookup through AppCompatResources
 * before the plain TypedArray value.
 */
public abstract class AttributeReader {

	/**
	 * When the attribute names a resource, AppCompatResources resolves it; a zero id or a null result
	 * falls back to the TypedArray's own color, which may be null.
	 */
	public static android.content.res.ColorStateList readColorStateList(android.content.Context context, android.content.res.TypedArray typed, int index) {
		if (typed.hasValue(index)) {
			int value = typed.getResourceId(index, 0);
			if (value != 0) {
				android.content.res.ColorStateList csl = AppCompatResources.getColorStateList(context, value);
				if (csl != null) {
					return csl;
				}
			}
		}
		return typed.getColorStateList(index);
	}

	/**
	 * Same steps as the TypedArray overload above, applied to the TintTypedArray wrapper.
	 */
	public static android.content.res.ColorStateList readColorStateList(android.content.Context context, TintTypedArray typed, int index) {
		if (typed.hasValue(index)) {
			int value = typed.getResourceId(index, 0);
			if (value != 0) {
				android.content.res.ColorStateList csl = AppCompatResources.getColorStateList(context, value);
				if (csl != null) {
					return csl;
				}
			}
		}
		return typed.getColorStateList(index);
	}

	public static int readDimensionPixelSize(android.content.Context context, android.content.res.TypedArray typed, int index, int defaultValue) {
		android.util.TypedValue val = new android.util.TypedValue();
		boolean hasValue = typed.getValue(index, val);
		// A theme attribute reference stores that attribute's id in val.data, so it is resolved
		// against the context's theme; any other value is read directly from typed. defaultValue
		// comes back when neither resolves.
		if (hasValue && (val.type == android.util.TypedValue.TYPE_ATTRIBUTE)) {
			android.content.res.TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{val.data});
			defaultValue = typedArray.getDimensionPixelSize(0, defaultValue);
			// The temporary array is recycled before returning, as obtained TypedArrays must be.
			typedArray.recycle();
			return defaultValue;
		}
		return typed.getDimensionPixelSize(index, defaultValue);
	}

	/**
	 * Falls back to typed.getDrawable, which returns null when the entry is absent.
	 */
	public static android.graphics.drawable.Drawable readDrawable(android.content.Context context, android.content.res.TypedArray typed, int index) {
		if (typed.hasValue(index)) {
			int value = typed.getResourceId(index, 0);
			if (value != 0) {
				android.graphics.drawable.Drawable d = AppCompatResources.getDrawable(context, value);
				if (d != null) {
					return d;
				}
			}
		}
		return typed.getDrawable(index);
	}

	/**
	 * indexFallback is returned even when it has no value either, so callers still have to handle
	 * an empty read.
	 */
	static int selectIndex(android.content.res.TypedArray typed, int indexTarget, int indexFallback) {
		if (typed.hasValue(indexTarget)) {
			return indexTarget;
		} else {
			return indexFallback;
		}
	}

	/**
	 * Returns null when the attribute is absent or not a resource reference, so callers must check
	 * before use.
	 */
	public static TextAppearance readTextAppearance(android.content.Context context, android.content.res.TypedArray typed, int index) {
		if (typed.hasValue(index)) {
			int resId = typed.getResourceId(index, 0);
			if (resId != 0) {
				return new TextAppearance(context, resId);
			}
		}
		return null;
	}

	public static boolean isLargeFontScale(Context context) {
		float fontScale = context.getResources().getConfiguration().fontScale;
		// Inclusive threshold: a scale of exactly 1.3 counts as large, and any extra-large scale
		// of 2.0 or more is also large.
		return (fontScale >= 1.3f);
	}

	public static boolean isExtraLargeFontScale(Context context) {
		float fontScale = context.getResources().getConfiguration().fontScale;
		return (fontScale >= 2.0f);
	}

}
