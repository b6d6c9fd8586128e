/*
 * An extended detector result that also carries whether the symbol was mirrored, plus its rotation
 * and scale, alongside the bits and points.
 */
package app.decode;

import com.google.zxing.common.DetectorResult;

import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;

public final class DetectionResult extends DetectorResult {
  public final boolean mirrored;
  public final int rotation;
  public final int scale;

  public DetectionResult(BitMatrix bits, ResultPoint[] points, boolean mirrored, int rotation, int scale) {
    super(bits, points);
    this.mirrored = mirrored;
    this.rotation = rotation;
    this.scale = scale;
  }
}
