/*
 * Computes elevation overlays from theme values. The Context constructor reads the overlay flag,
 * the surface, overlay and background colours, and the screen density. compositeIfEnabled calls
 * compositeOverlay only when the flag is on and the given colour, made opaque, equals the
 * background colour. compositeOverlay derives a blend fraction from the elevation, layers the
 * surface colour over the opaque input at that fraction, may add a faint overlay tint, and then
 * restores the input's alpha.
 */
package elevation;

import android.content.Context;
import android.graphics.Color;

import attrs.ThemeAttrs;
import color.ThemeColors;
import graphics.AlphaColors;
import resolve.AttrResolver;

public class ElevationOverlay {
   private final boolean enabled;
   private final int surfaceColor;
   private final int overlayColor;
   private final int backgroundColor;
   private final float density;
   /**
    * Math.round(5.1) is 5, so the tint is layered at alpha 5 of 255.
    */
   private static final int OVERLAY_ACCENT_ALPHA = (int)Math.round(5.1);

   public ElevationOverlay(Context context) {
      this(AttrResolver.resolveBoolean(context, ThemeAttrs.overlayEnabled, false), ThemeColors.resolveColor(context, ThemeAttrs.surfaceColor, 0), ThemeColors.resolveColor(context, ThemeAttrs.overlayColor, 0), ThemeColors.resolveColor(context, ThemeAttrs.backgroundColor, 0), context.getResources().getDisplayMetrics().density);
   }

   /**
    * Alpha is forced to 255 before comparing, so a translucent copy of the background colour still
    * matches.
    */
   private boolean isSurfaceColor(int color) {
      return AlphaColors.withAlpha(color, 255) == this.backgroundColor;
   }

   /**
    * Returns 0 when density or elevation is zero or negative. Otherwise it returns (4.5 times ln(1
    * + elevation/density) + 2)/100, capped at 1. For example, elevation 8 at density 2 gives ln 5
    * ≈ 1.609, so 9.24/100 ≈ 0.092.
    */
   public float calculateOverlayAlpha(float elevation) {
      float displayDensity = this.density;
      return !(displayDensity <= 0.0F) && !(elevation <= 0.0F) ? Math.min((4.5F * (float)Math.log1p(elevation / displayDensity) + 2.0F) / 100.0F, 1.0F) : 0.0F;
   }

   public int compositeOverlay(int color, float elevation) {
      float overlayAlpha = this.calculateOverlayAlpha(elevation);
      int alpha = Color.alpha(color);
      // The input is layered at full opacity so that its own alpha does not weaken the blend; the
      // original alpha is put back on return.
      int layered = ThemeColors.layerWithAlpha(AlphaColors.withAlpha(color, 255), this.surfaceColor, overlayAlpha);
      if (overlayAlpha > 0.0F) {
         // An overlay colour of 0 means no tint, and the tint is also skipped when the fraction is
         // 0, as it is at zero elevation.
         if (this.overlayColor != 0) {
            layered = ThemeColors.layer(layered, AlphaColors.withAlpha(this.overlayColor, OVERLAY_ACCENT_ALPHA));
         }
      }

      return AlphaColors.withAlpha(layered, alpha);
   }

   public int compositeIfEnabled(int color, float elevation) {
      int result = color;
      if (this.enabled) {
         result = color;
         if (this.isSurfaceColor(color)) {
            result = this.compositeOverlay(color, elevation);
         }
      }

      return result;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public ElevationOverlay(boolean enabled, int surfaceColor, int overlayColor, int backgroundColor, float density) {
      this.enabled = enabled;
      this.surfaceColor = surfaceColor;
      this.overlayColor = overlayColor;
      this.backgroundColor = backgroundColor;
      this.density = density;
   }
}
