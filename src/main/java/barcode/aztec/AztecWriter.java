/*
 * Turns a text string into a scaled Aztec symbol bitmap through the ZXing Writer interface. The
 * public encode methods read optional hints into a charset, an error-correction percentage and a
 * layer count. encodeAztec converts the text to bytes and has the ZXing Encoder build the symbol.
 * renderMatrix then scales that symbol by a whole-number factor and centers it in the requested
 * size.
 */
package barcode.aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;

import com.google.zxing.common.BitMatrix;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class AztecWriter implements Writer {

    private static BitMatrix encodeAztec(String contents,
                                        
                                         BarcodeFormat format,
                                         int width,
                                         int height,
                                         
                                         Charset charset,
                                         int eccPercent,
                                         int layers) {
        // Any other format is rejected before any encoding work, so the format argument serves
        // only as a check.
        if (format != BarcodeFormat.AZTEC) {
            throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
        }
        // The text is converted with the chosen charset before encoding, and
        // String.getBytes(Charset) replaces characters that charset cannot represent instead of
        // throwing.
        AztecCode aztec = Encoder.encode(contents.getBytes(charset), eccPercent, layers);
        return renderMatrix(aztec, width, height);
    }

    private static BitMatrix renderMatrix(AztecCode code, int width, int height) {
        BitMatrix input = code.getMatrix();
        if (input == null) {
            throw new IllegalStateException();
        }
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();
        // The output is never smaller than the symbol itself, and a width or height below the
        // symbol size caps the scale at 1 pixel per module.
        int outputWidth = Math.max(width, inputWidth);
        int outputHeight = Math.max(height, inputHeight);

        // Example: a 15 by 15 symbol drawn into 100 by 80 gives min(6, 5) = 5 pixels per module,
        // leftPadding (100 - 75) / 2 = 12 and topPadding (80 - 75) / 2 = 2. Pixels left over by
        // the integer division stay blank.
        int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

        BitMatrix output = new BitMatrix(outputWidth, outputHeight);

        for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {

            for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
                if (input.get(inputX, inputY)) {
                    // Each dark module becomes a multiple by multiple square, and light modules
                    // are skipped because a new BitMatrix starts all clear.
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
            }
        }
        return output;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents,
                            BarcodeFormat format,
                            int width,
                            int height,
                            Map<EncodeHintType,?> hints) {

        // These are the values used when no hint overrides them: ISO-8859-1 text, 33 percent error
        // correction, and layers 0, which leaves the layer count to the Encoder.
        Charset charset = StandardCharsets.ISO_8859_1;
        int eccPercent = 33;
        int layers = 0;
        if (hints != null) {
            EncodeHintType key = EncodeHintType.CHARACTER_SET;
            if (hints.containsKey(key)) {
                // Hint values are read through toString, so a Charset object and a charset name
                // both work, but an unknown name makes Charset.forName throw.
                charset = Charset.forName(hints.get(key).toString());
            }
            key = EncodeHintType.ERROR_CORRECTION;
            if (hints.containsKey(key)) {
                // This accepts an Integer or a numeric string, and anything else makes
                // Integer.parseInt throw NumberFormatException.
                eccPercent = Integer.parseInt(hints.get(key).toString());
            }
            key = EncodeHintType.AZTEC_LAYERS;
            if (hints.containsKey(key)) {
                layers = Integer.parseInt(hints.get(key).toString());
            }
        }
        return encodeAztec(contents, format, width, height, charset, eccPercent, layers);
    }

}
