package unnamed;

import com.google.zxing.DecodeHintType;

import java.util.Map;

/**
 * Decodes using the specified decode hints.
 */
public interface HintedDecoder {
	/**
	 * Decodes with the specified decode hints.
	 * 
	 * @param hints The hints how decoding should be performed.
	 * @return The decode result.
	 */
	DecodeResult decode(Map<DecodeHintType, ?> hints);
}
