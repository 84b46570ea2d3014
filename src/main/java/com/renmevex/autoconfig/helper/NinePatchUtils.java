/*
 * Turns a Bitmap into a NinePatchDrawable. A bitmap that already carries a compiled nine-patch
 * chunk is wrapped with the padding read from that chunk. Otherwise buildChunk scans the 1px
 * marker border of a raw nine-patch image, fills the padding and layout-bound rectangles and
 * writes a new chunk, and the border is cropped off before the drawable is made. On API 18 and
 * above, layout bounds go through a reflectively found six-argument constructor, with the
 * five-argument constructor as fallback. Null comes back when the raw image is too small, has no
 * stretch markers on a side, or has too many regions.
 */
package com.renmevex.autoconfig.helper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NinePatchUtils {
  private static final int COLOR_NOT_TRANSPARENT = 0x1;

  private static final int COLOR_IS_TRANSPARENT = 0x0;

  /**
   * Returns COLOR_IS_TRANSPARENT when every pixel of the inclusive rectangle has alpha 0. It
   * returns the shared ARGB value when all pixels equal the first one. It returns
   * COLOR_NOT_TRANSPARENT as soon as a pixel differs from the first and either of the two has
   * nonzero alpha. Pixels that differ but both have alpha 0, such as 0x00FFFFFF and 0x00000000,
   * count as equal.
   */
  private static int getRegionColor(Bitmap bitmap, int xStart, int yStart, int xEnd, int yEnd) {

    int firstColor = bitmap.getPixel(xStart, yStart);
    for (int y = yStart; y <= yEnd; y++) {
      for (int x = xStart; x <= xEnd; x++) {
        int color = bitmap.getPixel(x, y);
        if (color != firstColor && ((color | firstColor) & 0xFF000000) != 0) {
          return COLOR_NOT_TRANSPARENT;
        }
      }
    }

    // a region of one fully transparent color is reported as transparent.
    if ((firstColor & 0xFF000000) == 0) {
      return COLOR_IS_TRANSPARENT;
    } else {
      return firstColor;
    }
  }

  /**
   * Looks up Bitmap.getLayoutBounds by reflection so the code also runs where that method is
   * absent. The result stays an empty rectangle below API 18, when the method is missing, or when
   * it returns null.
   */
  private static Rect getLayoutBounds(Bitmap bitmap) {
    Rect bounds = new Rect(0, 0, 0, 0);

    if (android.os.Build.VERSION.SDK_INT >= 18) {

      try {
        @SuppressWarnings("rawtypes")
        final Class[] layoutBounds_method_types = {};

        Method layoutBounds_method = bitmap.getClass().getMethod("getLayoutBounds",
            layoutBounds_method_types);
        Object[] layoutBounds_method_args = {};
        int[] int_Rect =
            (int[]) layoutBounds_method.invoke(bitmap, layoutBounds_method_args);

        if (int_Rect != null) {
          bounds.set(int_Rect[0], int_Rect[1], int_Rect[2], int_Rect[3]);

        }
      } catch (NoSuchMethodException e) {
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    return bounds;
  }

  /**
   * Reads the padding back from a chunk laid out the way buildChunk writes it, in native byte
   * order. A chunk shorter than 28 bytes makes ByteBuffer throw BufferUnderflowException.
   */
  private static Rect parsePadding(byte[] chunk) {

    Rect padding = new Rect(0, 0, 0, 0);

    // Chunk layout: four header bytes, two skipped ints,
    // then the padding as left, right, top, bottom ints.
    ByteBuffer byteBuffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
    byteBuffer.get();
    byteBuffer.get();
    byteBuffer.get();
    byteBuffer.get();
    byteBuffer.getInt(); // skipping 8 bytes.
    byteBuffer.getInt();
    int left = byteBuffer.getInt();
    int right = byteBuffer.getInt();
    int top = byteBuffer.getInt();
    int bottom = byteBuffer.getInt();
    padding.left = left;
    padding.right = right;
    padding.top = top;
    padding.bottom = bottom;

    return padding;
  }

  /**
   * A non-null chunk marks a bitmap already decoded as a nine-patch. Otherwise the pixels are
   * treated as a raw image with a marker border, and the result may be null.
   */
  public static NinePatchDrawable createNinePatch(Resources res, Bitmap bitmap,
      String srcName) {

    byte[] chunk = bitmap.getNinePatchChunk();

    NinePatchDrawable npd = null;
    if (chunk != null) {
      npd = createDrawableFromChunk(res, bitmap, chunk, srcName);
    } else {
      npd = createDrawableFromPixels(res, bitmap, srcName);
    }

    return npd;

  }

  private static NinePatchDrawable createDrawable(Resources res, Bitmap bitmap,
      byte[] chunk, Rect padding, Rect layoutBounds, String srcName) {
    NinePatchDrawable npd = null;
    // Layout bounds can only be handed over through the six-argument constructor, which is looked
    // up reflectively. If it is missing or throws, the drawable is built without them.
    if (android.os.Build.VERSION.SDK_INT >= 18) {
      try {
        Class<?>[] constructorSignature =
        { Resources.class, android.graphics.Bitmap.class, byte[].class, Rect.class, Rect.class,
            String.class };
        Constructor<?> constructor =
            NinePatchDrawable.class.getConstructor(constructorSignature);

        npd =
            (NinePatchDrawable) constructor.newInstance(res, bitmap, chunk,
                padding, layoutBounds, srcName);

      } catch (NoSuchMethodException e) {
        npd = new NinePatchDrawable(res, bitmap, chunk, padding, srcName);
      } catch (Exception ex) {
        ex.printStackTrace();
        npd = new NinePatchDrawable(res, bitmap, chunk, padding, srcName);
      }
    } else {
      npd = new NinePatchDrawable(res, bitmap, chunk, padding, srcName);
    }
    return npd;
  }

  private static NinePatchDrawable createDrawableFromChunk(Resources res, Bitmap bitmap,
      byte[] chunk, String srcName) {

    Rect padding = parsePadding(chunk);
    Rect bounds = getLayoutBounds(bitmap);

    return createDrawable(res, bitmap, chunk, padding, bounds, srcName);
  }

  private static NinePatchDrawable createDrawableFromPixels(Resources res,
      Bitmap originalBitmap, String srcName) {
    NinePatchDrawable d = null;

    int w = originalBitmap.getWidth();
    int h = originalBitmap.getHeight();

    // A marker border takes one pixel on each side, so at least a 3x3 image is needed to leave any
    // content.
    if (w < 3 || h < 3) {
      return null;
    }

    final int startPixels = 1;
    final int endPixels = 1;

    Rect padding = new Rect(0, 0, 0, 0);
    Rect bounds = new Rect(0, 0, 0, 0);

    // padding and bounds start empty and buildChunk fills them in as out parameters.
    ByteBuffer chunk = buildChunk(originalBitmap, w, h, padding, bounds);
    if (chunk != null) {

      // strip the 1px marker border
      int newW = w - startPixels - endPixels;
      int newH = h - startPixels - endPixels;
      // Example: a 10x12 source gives an 8x10 content bitmap taken from (1,1), which matches the
      // divider coordinates that buildChunk shifts down by one.
      Bitmap modBitmap = Bitmap.createBitmap(originalBitmap, 1, 1, newW, newH);
      if (modBitmap != null) {

        // array() hands over the whole backing array, which buildChunk sized exactly to the bytes
        // it wrote.
        d = createDrawable(res, modBitmap, chunk.array(), padding, bounds, srcName);
      }

    }

    return d;

  }

  /**
   * Scans the top row and left column for stretch dividers. It scans the bottom row and right
   * column for padding (black) and layout bounds (opaque red). It then samples each region's color
   * and writes everything into a chunk buffer. It returns null when the top or left side has no
   * black marker, or when there are more regions than the color table holds.
   */
  private static ByteBuffer buildChunk(Bitmap bitmap, int w, int h, Rect padding,
      Rect layoutBounds) {

    final int startPixels = 1;

    final int startPadding = 1;
    final int endPixels = 1;

    // Leaves room for every interior column as a divider plus one closing divider; for w=10 that
    // is 9 slots.
    int[] vDivs = new int[w - startPixels - endPixels + 1];
    int[] hDivs = new int[h - startPixels - endPixels + 1];
    // Caps the region table at 127 entries, a count that fits the signed byte written into the
    // header.
    int[] cBounds = new int[127];

    int vLineEnabledOldValue = startPadding;
    // split by vertical lines
    int numVerticalSplits = 0;
    // Only exact opaque black 0xFF000000 counts as a marker. The state alternates between looking
    // for black and looking for non-black, recording the x of each change. For w=10 with black at
    // x=3..5, the dividers are 3 and 6.
    for (int x = startPixels; x < w - endPixels; x++) {
      int pixelValue = bitmap.getPixel(x, 0);
      if (vLineEnabledOldValue == startPadding) {
        if (pixelValue == 0xFF000000) {
          vLineEnabledOldValue = numVerticalSplits % 2;
          vDivs[numVerticalSplits] = x; // end coordinate of a line
          numVerticalSplits++;
        }
      } else {
        if (pixelValue != 0xFF000000) {
          vLineEnabledOldValue = numVerticalSplits % 2;
          vDivs[numVerticalSplits] = x; // end coordinate of a line
          numVerticalSplits++;
        }
      }

    }

    if (numVerticalSplits == 0) {
      return null;
    }

    // An odd divider count means the last run reaches the border, so a closing divider is added.
    if (numVerticalSplits % 2 == 1) {
      // For w=10 with black running from x=7 through x=8, the lone divider 7 is paired with 9.
      vDivs[numVerticalSplits] = w - endPixels;
      numVerticalSplits++;
    }

    int hLineEnabledOldValue = startPadding;
    int numHorizontalSplits = 0;

    // The same alternating scan runs down the left column and produces the row dividers in hDivs.
    for (int y = startPixels; y < h - endPixels; y++) {
      int pixelValue = bitmap.getPixel(0, y);
      if (hLineEnabledOldValue == startPadding) {
        if (pixelValue == 0xFF000000) {
          hLineEnabledOldValue = numHorizontalSplits % 2;
          hDivs[numHorizontalSplits] = y; // end coordinate of a line
          numHorizontalSplits++;
        }
      } else {
        if (pixelValue != 0xFF000000) {
          hLineEnabledOldValue = numHorizontalSplits % 2;
          hDivs[numHorizontalSplits] = y; // end coordinate of a line
          numHorizontalSplits++;
        }
      }

    }

    if (numHorizontalSplits == 0) {
      return null;
    }

    if (numHorizontalSplits % 2 == 1) {
      hDivs[numHorizontalSplits] = h - endPixels;
      numHorizontalSplits++;
    }

    int bottom = h - 1;

    // horizontal padding from the black line on the bottom border
    int paddingLineState = startPadding;
    // padding.left is the first black x shifted into cropped coordinates, and padding.right counts
    // the cropped columns after the line. For w=10 with black at x=2..6, left=1 and right=2. A
    // line that runs to the border leaves right at 0, and no line leaves both at 0.
    for (int x = startPixels; x < w - endPixels; x++) {
      int pixelValue = bitmap.getPixel(x, bottom);
      if (paddingLineState == startPadding) {
        if (pixelValue == 0xFF000000) {
          paddingLineState = 0;
          padding.left = x - 1;
        }
      } else if (pixelValue != 0xFF000000) {
        padding.right = w - x - 1;
        break;
      }
    }

    // vertical padding from the black line on the right border
    paddingLineState = startPadding;
    // The right column follows the same rule: top is the first black y minus 1, and bottom is h -
    // y - 1 at the first non-black pixel after it.
    for (int y = startPixels; y < h - endPixels; y++) {
      int pixelValue = bitmap.getPixel(w - 1, y);
      if (paddingLineState == startPadding) {
        if (pixelValue == 0xFF000000) {
          paddingLineState = 0;
          padding.top = y - 1;
        }
      } else if (pixelValue != 0xFF000000) {
        padding.bottom = h - y - 1;
        break;
      }
    }

    int leftvalue = bitmap.getPixel(1, bottom);
    int vPaddingLeft = 0;
    int vPaddingRight = 0;

    int index = 1;
    int defaultColor = 0xFFFF0000;
    // Layout bounds come from runs of opaque red 0xFFFF0000 touching the ends of the bottom row.
    // For red at x=1..2 with x=3 not red, layoutBounds.left=2.
    if (leftvalue == defaultColor) {
      index = 2;
      for (int x = index; x < (w - endPixels); x++) {
        leftvalue = bitmap.getPixel(x, bottom);
        if (leftvalue != defaultColor) {
          vPaddingLeft = x - 1;
          layoutBounds.left = vPaddingLeft;
          break;
        }

      }
    }

    int rightValue = bitmap.getPixel(w - 2, bottom);
    // This scan runs inward from the right end. For w=10 with red at x=7..8 and x=6 not red,
    // layoutBounds.right=10-6-2=2.
    if (rightValue == defaultColor) {
      index = w - 3;

      for (int x = index; x > 0; x--) {
        rightValue = bitmap.getPixel(x, bottom);
        if (rightValue != defaultColor) {
          vPaddingRight = w - x - 2;
          layoutBounds.right = vPaddingRight;
          break;
        }
      }

    }

    int rightBorderLine = w - 1;
    int topValue = bitmap.getPixel(rightBorderLine, 1);
    int hPaddingTop = 0;
    int hPaddingBottom = 0;

    // The same top and bottom measurement on the right column gives layoutBounds.top and
    // layoutBounds.bottom.
    if (topValue == defaultColor) {
      index = 2;
      for (int y = index; y < (h - endPixels); y++) {
        topValue = bitmap.getPixel(rightBorderLine, y);
        if (topValue != defaultColor) {
          hPaddingTop = y - 1;
          layoutBounds.top = hPaddingTop;
          break;
        }
      }
    }

    int bottomLineValue = bitmap.getPixel(rightBorderLine, h - 2);
    if (bottomLineValue == defaultColor) {
      index = h - 3;

      for (int y = index; y > 0; y--) {
        bottomLineValue = bitmap.getPixel(rightBorderLine, y);
        if (bottomLineValue != defaultColor) {
          hPaddingBottom = h - y - 2;
          layoutBounds.bottom = hPaddingBottom;
          break;
        }
      }

    }

    // Counts the columns between dividers. An empty column is dropped when the first divider sits
    // at the left edge or the last one at the right edge. For dividers 3 and 6 with w=10, the
    // count is 3.
    int numHorizontalRects =
        numVerticalSplits + 1 - (vDivs[0] <= 1 ? 1 : 0)
            - (vDivs[numVerticalSplits - 1] >= w - 2 ? 1 : 0);
    int numVerticalRects =
        numHorizontalSplits + 1 - (hDivs[0] <= 1 ? 1 : 0)
            - (hDivs[numHorizontalSplits - 1] >= h - 2 ? 1 : 0);

    int numRegionColors = numHorizontalRects * numVerticalRects;
    // Too many regions for the color table, and so for the byte count in the header, yields null.
    if (numRegionColors > cBounds.length) {
      return null;
    }

    int rectBottom = 0;
    int rectRight = 0;
    int cBoundsIndex = 0;

    // Walks the row bands between consecutive row dividers, from y=1 to h-2, and the column bands
    // inside each. rectRight carries the previous column's end into the next rectLeft. Bands of
    // zero height or width are skipped and get no color entry.
    for (int i = 0; i <= numHorizontalSplits; i++) {
      int rectTop;
      if (i == 0) {
        rectTop = 1;
      } else {
        rectTop = rectBottom;
      }

      if (i < numHorizontalSplits) {
        rectBottom = hDivs[i];
      } else {
        rectBottom = h - 2;
      }
      if (rectTop >= rectBottom) {
        continue;
      }

      for (int j = 0; j <= numVerticalSplits; j++) {
        int rectLeft;
        if (j == 0) {
          rectLeft = 1;
        } else {
          rectLeft = rectRight;
        }

        if (j >= numVerticalSplits) {
          rectRight = w - 2;
        } else {
          rectRight = vDivs[j];
        }
        if (rectLeft < rectRight) {
          // The sampled region is inclusive, so each exclusive band end is reduced by one.
          int colorValue =
              getRegionColor(bitmap, rectLeft, rectTop, rectRight - 1, rectBottom - 1);
          cBounds[cBoundsIndex] = colorValue;
          cBoundsIndex++;

        }
      }

    }

    // divider coordinates refer to the bitmap without its 1px border.
    for (int i = 0; i < numVerticalSplits; i++) {
      // This shift comes only after region sampling, which needs source-bitmap coordinates; a
      // divider at x=3 becomes 2.
      vDivs[i]--;
    }

    for (int i = 0; i < numHorizontalSplits; i++) {
      hDivs[i]--;
    }

    // The header is 4 bytes plus seven ints, 32 bytes in all, followed by four bytes for each
    // divider and each region color.
    int allocBytes =
        (32 + (numVerticalSplits * 4) + (numHorizontalSplits * 4) + (numRegionColors * 4));

    ByteBuffer chunk = ByteBuffer.allocate(allocBytes).order(ByteOrder.nativeOrder());

    chunk.put((byte) 1);
    // number of x dividers
    chunk.put((byte) numVerticalSplits);
    // number of y dividers
    chunk.put((byte) numHorizontalSplits);
    // numRegionColors
    chunk.put((byte) numRegionColors);

    // Two zero ints come before the padding, which is written left, right, top, bottom.
    // parsePadding relies on this exact offset and order.
    chunk.putInt(0);
    chunk.putInt(0);
    chunk.putInt(padding.left);
    chunk.putInt(padding.right);
    chunk.putInt(padding.top);
    chunk.putInt(padding.bottom);
    chunk.putInt(0);

    for (int i = 0; i < numVerticalSplits; i++) {
      chunk.putInt(vDivs[i]);
    }
    for (int i = 0; i < numHorizontalSplits; i++) {
      chunk.putInt(hDivs[i]);
    }
    for (int i = 0; i < numRegionColors; i++) {
      chunk.putInt(cBounds[i]);
    }

    // The buffer's position is left at its end, so callers read the bytes through array().
    return chunk;
  }

}
