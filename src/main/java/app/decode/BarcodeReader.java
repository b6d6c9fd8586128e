/*
 * Decodes a barcode from the bit matrix taken from a FontCache image. It first tries an unmirrored
 * detection and, if that fails, a mirrored one, decoding each with a Decoder. The result points
 * come from the attempt that succeeded and are passed to a point callback when the hints supply
 * one. The decoded text, raw bytes and points are then wrapped in a Result with byte-segment,
 * error-correction and symbology metadata.
 */
package app.decode;

import barcode.DecodeHintType;
import barcode.FormatException;
import barcode.NotFoundException;
import barcode.Reader;
import barcode.Result;
import barcode.ResultMetadataType;
import barcode.ResultPoint;
import barcode.ResultPointCallback;

import decoder.Decoder;

import detector.Detector;

import java.util.List;
import java.util.Map;

import common.BitMatrix;
import common.DecoderResult;

import imaging.FontCache;

public final class BarcodeReader implements Reader {

    @Override
    public final Result decode(FontCache image) throws NotFoundException, FormatException {
        // Null hints mean no point callback is notified.
        return decodeWithHints(image, null);
    }

    @Override
    public final void reset() {

    }

    @Override
    public final Result decodeWithHints(FontCache image, Map<DecodeHintType, ?> mHints)
            throws NotFoundException, FormatException {
        BitMatrix matrix = image.getBitMatrix();
        ResultPoint[] points = null;
        Decoder bd = new Decoder();
        Detector detector = new Detector(matrix);
        NotFoundException nfe;
        FormatException fe;
        DecoderResult result_;
        // The first attempt uses the unmirrored detection, and either failure is recorded so that
        // it can be rethrown if the retry also fails.
        try {
            DetectionResult result = detector.detect(false);
            points = (ResultPoint[]) result.points;
            result_ = bd.decode(result);
            nfe = null;
            fe = null;
        } catch (NotFoundException e) {
            nfe = e;
            fe = null;
            result_ = null;
        } catch (FormatException e) {
            fe = e;
            nfe = null;
            result_ = null;
        }
        // Retry with the mirrored detection, reporting the first failure if both fail
        try {
            // The retry runs whenever the first attempt left no result.
            if (result_ == null) {
                DetectionResult result = detector.detect(true);
                points = (ResultPoint[]) result.points;
                result_ = bd.decode(result);
            }
        } catch (NotFoundException | FormatException e) {
            // The first recorded failure wins. For example, if the first attempt gives NotFound
            // and the retry gives Format, NotFound is thrown; the retry's own exception is thrown
            // only when no failure was recorded.
            if (nfe != null) {
                throw nfe;
            }
            if (fe != null) {
                throw fe;
            }
            throw e;
        }
        if (mHints != null) {
            ResultPointCallback rpcb = (ResultPointCallback) mHints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            if (rpcb != null) {
                // These points belong to whichever detection attempt produced the decoded result.
                for (ResultPoint point : points) {
                    rpcb.foundPossibleResultPoint(point);
                }
            }
        }
        Result result = new Result(result_.text, result_.rawBytes, points);
        List byteSegments = result_.byteSegments;
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = result_.ecLevel;
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        result.putMetadata(ResultMetadataType.SYMBOLOGY_IDENTIFIER, "]z" + result_.symbologyModifier);
        return result;
    }
}
