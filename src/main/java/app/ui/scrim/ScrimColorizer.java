package app.ui.scrim;

import android.content.Context;
import android.graphics.Color;

import attrs.AttrResolver;
import colors.ColorBlender;
import colorutil.ColorUtil;
import theme.ThemeAttrs;

/**
 * Tints colors that match a themed target. The strength of the tint grows with ambient light.
 */
public class ScrimColorizer {

    private final boolean enabled;
    private final int tintColor;
    private final int targetColor;
    private final float density;

    public ScrimColorizer(Context context) {
        enabled = AttrResolver.resolveBoolean(context, ThemeAttrs.scrimEnabled, false);
        tintColor = ColorBlender.resolveColor(
                context,
                ThemeAttrs.scrimTint,
                0
        );
        targetColor = ColorBlender.resolveColor(
                context,
                ThemeAttrs.scrimTarget,
                0
        );
        // Density scales lux down before the ramp. Zero or negative density turns the tint off.
        density = context.getResources().getDisplayMetrics().density;
    }


    /**
     * Input alpha is forced to 255 before comparing, so only the RGB part decides a match.
     */
    private boolean matchesTarget(int color) {
        return ColorUtil.withAlpha(color, 255) == targetColor;
    }
    /**
     * Example: lux 3 at density 3 gives x 1, ramp about 5.12 and alpha about 0.051. Non-positive
     * lux gives 0.
     */
    public float computeAlpha(float ambientLux) {
        if (density <= 0f || ambientLux <= 0f) return 0f;

        float x = ambientLux / density;

        // y(x) = 0.02 + 0.045 * log(1 + x)
        float ramp = 2.0f + 4.5f * (float) Math.log1p(x);
        return Math.min(ramp / 100, 1f);
    }


    public int tint(int color, float ambientLux) {
        float amount = this.computeAlpha(ambientLux);

        // The original alpha is set aside and restored, so only RGB is blended.
        int alpha = Color.alpha(color);
        int rgbColor = ColorUtil.withAlpha(color, 255);
        int tinted = ColorBlender.blend(rgbColor, tintColor, amount);
        return ColorUtil.withAlpha(tinted, alpha);
    }


    public int applyScrim(int incoming, float ambientLux) {

        if (enabled && matchesTarget(incoming)) {
            return tint(incoming, ambientLux);
        }

        return incoming;
    }

    public boolean isEnabled(){
        return enabled;
    }


}
