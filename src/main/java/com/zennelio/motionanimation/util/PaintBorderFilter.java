/*
 * Adds a glow of one colour that grows toward the image edges. Each pixel of the input is
 * overwritten with the glow colour, scaled by its squared distance from the centre. The untouched
 * clone is then blended additively with that glow layer.
 */
package com.zennelio.motionanimation.util;

/**
 * 光效
 */
public class PaintBorderFilter implements IImageFilter {
	/** 光效范围[0,1] */
	public float Size = 1;
	/** 光效的颜色 */
	public int R, G, B;

	public PaintBorderFilter(int color) {
		// Splits the RGB bytes of the colour; any alpha byte is dropped.
		R = (color & 0xff0000) >> 16;
		G = (color & 0xff00) >> 8;
		B = color & 0xff;
	}

	public PaintBorderFilter(int color, float size) {
		this(color);
		Size = size;
	}

	@Override
	public Image process(Image imageIn) {
		int inWidth = imageIn.getWidth();
		int inHeight = imageIn.getHeight();

		// Short side over long side in 1<<15 fixed point; for 200x100 this is 32768*100/200 =
		// 16384, or 0.5.
		int lenDistedFactor = 1 << 15;
		if (inWidth > inHeight)
			lenDistedFactor = (lenDistedFactor * inHeight) / inWidth;
		else
			lenDistedFactor = (lenDistedFactor * inWidth) / inHeight;
		int centorX = inWidth >> 1;
		int centorY = inHeight >> 1;
		int maxDist = centorX * centorX + centorY * centorY;
		// A smaller Size shrinks distDelta, so the glow reaches full strength nearer the centre;
		// with Size 1, distDelta equals maxDist.
		int minDist = (int) (maxDist * (1 - Size));
		int distDelta = maxDist - minDist;
		Image res = imageIn.clone();
		for (int i = 0; i < inWidth; ++i) {
			for (int j = 0; j < inHeight; ++j) {
				int deltaX = centorX - i;
				int deltaY = centorY - j;
				// Scaling the long axis measures distance as if on a square; for 200x100, i=0
				// gives deltaX 100, scaled to 50, matching centorY 50.
				if (inWidth > inHeight) {
					deltaX = (deltaX * lenDistedFactor) >> 15;
				} else {
					deltaY = (deltaY * lenDistedFactor) >> 15;
				}
				int dist = deltaX * deltaX + deltaY * deltaY;
				// Strength is dist/distDelta times the channel. For a 200x100 corner with Size 1,
				// dist is 5000 and maxDist is 12500, so each channel gets 0.4 of its value. Ratios
				// above 1 are clamped below.
				int r = (int) (((float) dist / (float) distDelta) * R);
				int g = (int) (((float) dist / (float) distDelta) * G);
				int b = (int) (((float) dist / (float) distDelta) * B);
				if (r > R)
					r = R;
				else if (r < 0)
					r = 0;
				
				if (g > G)
					g = G;
				else if (g < 0)
					g = 0;

				if (b > B)
					b = B;
				else if (b < 0)
					b = 0;

				// Writes into imageIn, which becomes the glow layer, while res keeps the original
				// pixels for the blend.
				imageIn.setPixelColor(i, j, r, g, b);
			}
		}
		ImageBlender blender = new ImageBlender();
		blender.Mode = ImageBlender.BlendMode.Additive;
		return blender.Blend(res, imageIn);
	}
}
