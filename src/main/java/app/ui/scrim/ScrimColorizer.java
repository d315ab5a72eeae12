/*
 * Tints colors that match a theme-defined target color, with a tint strength that rises with
 * ambient light. Theme attributes and screen density are read once in the constructor. applyScrim
 * checks the enabled flag and the target match before calling tint, which gets its blend amount
 * from computeAlpha.
 */
package app.ui.scrim;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.cyvanor.launcher.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

public class ScrimColorizer {

    private final boolean enabled;
    private final int tintColor;
    private final int targetColor;
    private final float density;

    public ScrimColorizer(Context context) {
        enabled = MaterialAttributes.resolveBoolean(context, R.attr.scrimEnabled, false);
        tintColor = MaterialColors.getColor(
                context,
                R.attr.scrimTint,
                0
        );
        targetColor = MaterialColors.getColor(
                context,
                R.attr.scrimTarget,
                0
        );
        density = context.getResources().getDisplayMetrics().density;
    }


    private boolean matchesTarget(int color) {
        // Forces the incoming color opaque before comparing, so its alpha does not affect the
        // match.
        return ColorUtils.setAlphaComponent(color, 255) == targetColor;
    }
    public float computeAlpha(float ambientLux) {
        if (density <= 0f || ambientLux <= 0f) return 0f;

        // Example: 2 lux at density 2 gives x = 1 and a ramp of 2 + 4.5 * ln 2 ≈ 5.12, so the
        // alpha is about 0.051.
        float x = ambientLux / density;

        // y(x) = 0.02 + 0.045 * log(1 + x)
        float ramp = 2.0f + 4.5f * (float) Math.log1p(x);
        return Math.min(ramp / 100, 1f);
    }


    public int tint(int color, float ambientLux) {
        float amount = this.computeAlpha(ambientLux);

        int alpha = Color.alpha(color);
        int rgbColor = ColorUtils.setAlphaComponent(color, 255);
        int tinted = MaterialColors.layer(rgbColor, tintColor, amount);
        // Blending is done on the opaque color, and the original alpha is then restored so
        // translucency is unchanged.
        return ColorUtils.setAlphaComponent(tinted, alpha);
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
