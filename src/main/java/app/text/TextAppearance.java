/*
 * Resolves a text style resource into size, colors, shadow, letter spacing and a typeface, then
 * applies them to a TextPaint. The constructor reads all attributes once; the typeface is resolved
 * lazily through updateTypeface, loadTypeface and fetchFont, which share the typeface and
 * fontLoaded fields. applyStyleToPaint is the usual entry: it applies the font, synchronously when
 * the font is cached or blocking loads are allowed, otherwise drawing first with a fallback face
 * and swapping in the real one when it arrives, then sets color and shadow.
 */
package app.text;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.provider.FontsContractCompat;

import com.google.android.material.R;
import com.google.android.material.resources.TextAppearanceConfig;
import com.google.android.material.resources.TextAppearanceFontCallback;

public class TextAppearance {
    /**
     * Nonzero only when the chosen font attribute is a resource reference; fetchFont treats 0 as
     * nothing to fetch.
     */
    private final int fontResId;
    public final String fontFamily;
    public final int textStyle;
    public final boolean allCaps;
    public final int typeIndex;
    public final float shadowDx, shadowDy, shadowRadius;
    public final ColorStateList shadowColor;
    public final ColorStateList textColorHint;
    public final ColorStateList textColorLink;
    public final float letterSpacing;
    public final boolean hasLetterSpacing;
    private ColorStateList textColor;
    private float textSize;
    /**
     * Null until updateTypeface, loadTypeface or a font callback fills it; once set,
     * updateTypeface never replaces it.
     */
    private Typeface typeface;
    /**
     * Set after the first load attempt whether it succeeded or not, so later loads return the
     * stored face without retrying.
     */
    private boolean fontLoaded = false;

    public TextAppearance(Context context, int resId) {
        TypedArray appearance = context.obtainStyledAttributes(resId, R.styleable.TextAppearance);

        // Size in pixels, 0 when the style has none; applyTypeface copies it to the paint
        // unconditionally.
        setTextSize(appearance.getDimension(R.styleable.TextAppearance_android_textSize, 0));
        setTextColor(AttributeReader.readColorStateList(context, appearance, R.styleable.TextAppearance_android_textColor));
        textColorHint = AttributeReader.readColorStateList(context, appearance, R.styleable.TextAppearance_android_textColorHint);
        textColorLink = AttributeReader.readColorStateList(context, appearance, R.styleable.TextAppearance_android_textColorLink);

        textStyle = appearance.getInt(R.styleable.TextAppearance_android_textStyle, 0);
        // Defaults to 1; updateTypeface maps 1, 2 and 3 to sans-serif, serif and monospace and any
        // other value to the default face.
        typeIndex = appearance.getInt(R.styleable.TextAppearance_android_typeface, 1);
        // The app-namespace fontFamily wins when both are set; the same index feeds fontResId and
        // fontFamily, so a resource reference yields a nonzero id while a plain family name yields
        // id 0 and only the string.
        int index = AttributeReader.selectIndex(appearance, R.styleable.TextAppearance_fontFamily, R.styleable.TextAppearance_android_fontFamily);
        fontResId = appearance.getResourceId(index, 0);
        fontFamily = appearance.getString(index);
        allCaps = appearance.getBoolean(R.styleable.TextAppearance_textAllCaps, false);

        shadowColor = AttributeReader.readColorStateList(context, appearance, R.styleable.TextAppearance_android_shadowColor);
        shadowDx = appearance.getFloat(R.styleable.TextAppearance_android_shadowDx, 0);
        shadowDy = appearance.getFloat(R.styleable.TextAppearance_android_shadowDy, 0);
        shadowRadius = appearance.getFloat(R.styleable.TextAppearance_android_shadowRadius, 0);

        // All reads from the first styleable must come before this recycle.
        appearance.recycle();

        appearance = context.obtainStyledAttributes(resId, R.styleable.MaterialTextAppearance);
        // Recorded separately so applyTypeface leaves the paint's spacing alone when the style
        // never set it, instead of forcing 0.
        hasLetterSpacing = appearance.hasValue(R.styleable.MaterialTextAppearance_android_letterSpacing);
        letterSpacing = appearance.getFloat(R.styleable.MaterialTextAppearance_android_letterSpacing, 0);
        appearance.recycle();

    }

    private void updateTypeface() {
        // A named family is tried first; the typeIndex mapping runs only when that leaves no face.
        if(typeface == null && fontFamily != null) {
            this.typeface = Typeface.create(fontFamily, textStyle);
        }
        if (typeface == null) {
            switch (typeIndex) {
                case 1:
                    typeface = Typeface.SANS_SERIF;
                    break;
                case 2:
                    typeface = Typeface.SERIF;
                    break;
                case 3:
                    typeface = Typeface.MONOSPACE;
                    break;
                default:
                    typeface = Typeface.DEFAULT;
                    break;
            }
            // textStyle goes on top of the base face, e.g. typeIndex 2 with BOLD gives bold serif.
            typeface = Typeface.create(typeface, textStyle);
        }
    }

    private boolean canLoadFont(Context context) {
        // Outside synchronous mode a font counts as loadable only if ResourcesCompat already has
        // it cached, so using it will not block.
        if (TextAppearanceConfig.shouldLoadFontSynchronously()) {
            return true;
        }

        Typeface typeface = null;
        if (fontResId != 0) {
            typeface = ResourcesCompat.getCachedFont(context, fontResId);
        }

        return (typeface != null);
    }

    public Typeface getTypeface() {
        updateTypeface();
        return typeface;
    }

    public Typeface loadTypeface(Context context) {
        if (fontLoaded) {
            return typeface;
        }

        if (!context.isRestricted()) {
            try {
                Typeface typeface = ResourcesCompat.getFont(context, fontResId);
                this.typeface = typeface;
                // The loaded font is re-created with textStyle so bold or italic from the style
                // still applies.
                if (this.typeface != null) {
                    this.typeface = Typeface.create(typeface, textStyle);
                }
            } catch (UnsupportedOperationException e) {
            } catch (Resources.NotFoundException e) {
            } catch (Exception e) {
                new StringBuilder().append("Error loading font ").append(fontFamily);
            }
        }

        // Supplies the fallback when the lookup was skipped, returned null or threw.
        updateTypeface();

        fontLoaded = true;

        return typeface;
    }

    public void applyFontAsync(final Context context, final TextPaint paint, final TextAppearanceFontCallback callback) {
        // The fallback face goes on the paint first so text can draw before the font arrives; a
        // failure leaves it there.
        applyTypeface(paint, getTypeface());
        fetchFont(context, new TextAppearanceFontCallback() {
            @Override
            public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
                applyTypeface(paint, typeface);
                callback.onFontRetrieved(typeface, fontResolvedSynchronously);
            }

            @Override
            public void onFontRetrievalFailed(int result) {
                callback.onFontRetrievalFailed(result);
            }
        });

    }

    public void fetchFont(final Context context, final TextAppearanceFontCallback fontCallback) {
        if (!canLoadFont(context)) {
            updateTypeface();
        } else {
            loadTypeface(context);
        }

        if (fontResId == 0) {
            fontLoaded = true;
        }

        // A font already resolved is reported at once with true; only otherwise is the
        // asynchronous request below made, and its callbacks report false or a failure reason.
        if (fontLoaded) {
            fontCallback.onFontRetrieved(typeface, true);

        } else {

            try {
                ResourcesCompat.getFont(context, fontResId, new ResourcesCompat.FontCallback() {
                    @Override
                    public void onFontRetrievalFailed(int reason) {
                        // Failures also mark the font loaded, so the next fetchFont reports the
                        // fallback immediately instead of retrying.
                        fontLoaded = true;
                        fontCallback.onFontRetrievalFailed(reason);
                    }

                    @Override
                    public void onFontRetrieved(Typeface typeface) {
                        TextAppearance.this.typeface = Typeface.create(typeface, textStyle);
                        fontLoaded = true;
                        fontCallback.onFontRetrieved(TextAppearance.this.typeface, false);
                    }
                }, null);
            } catch (Resources.NotFoundException e) {
                fontLoaded = true;
                fontCallback.onFontRetrievalFailed(FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_NOT_FOUND);
            } catch (Exception e) {
                new StringBuilder().append("Error loading font ").append(fontFamily);
                fontLoaded = true;
                fontCallback.onFontRetrievalFailed(FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
            }
        }

    }

    public ColorStateList getTextColor() {
        return textColor;
    }

    public void setTextColor(ColorStateList textColor) {
        this.textColor = textColor;
    }


    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }

    public void applyStyleToPaint(Context context, TextPaint textPaint, TextAppearanceFontCallback fontCallback) {
        applyFontToPaint(context, textPaint, fontCallback);
        ColorStateList textColor = this.textColor;
        int textColorInt;
        if (textColor != null) {
            // Color is chosen for the paint's current drawableState, falling back to the list
            // default; with no text color the paint is black, and with no shadow color the shadow
            // is transparent.
            textColorInt = textColor.getColorForState(textPaint.drawableState, textColor.getDefaultColor());
        } else {
            textColorInt = Color.BLACK;
        }
        textPaint.setColor(textColorInt);
        float shadowRadius = this.shadowRadius;
        float shadowDx = this.shadowDx;
        float shadowDy = this.shadowDy;
        ColorStateList shadowColor = this.shadowColor;
        int shadowColorInt;
        if (shadowColor != null) {
            shadowColorInt = shadowColor.getColorForState(textPaint.drawableState, shadowColor.getDefaultColor());
        } else {
            shadowColorInt = Color.TRANSPARENT;
        }
        textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColorInt);
    }

    public void applyFontToPaint(Context context, TextPaint textPaint, TextAppearanceFontCallback fontCallback) {
        if (canLoadFont(context)) {
            // Here the callback is not invoked; only the asynchronous branch reports through it.
            applyTypeface(textPaint, loadTypeface(context));
        } else {
            applyFontAsync(context, textPaint, fontCallback);
        }
    }

    public void applyTypeface(TextPaint textPaint, Typeface typeface) {
        textPaint.setTypeface(typeface);

        // Style bits the face lacks are faked: textStyle 3 (bold and italic) on a face of style 1
        // (bold) gives 3 & ~1 = 2, so only italic is faked with a -0.25 skew and fake bold is
        // turned off.
        int fakeStyle = textStyle & ~typeface.getStyle();
        textPaint.setFakeBoldText((fakeStyle & Typeface.BOLD) != 0);
        textPaint.setTextSkewX((fakeStyle & Typeface.ITALIC) != 0 ? -0.25f : 0);
        textPaint.setTextSize(textSize);

        if (hasLetterSpacing) {
            textPaint.setLetterSpacing(letterSpacing);
        }
    }

}
