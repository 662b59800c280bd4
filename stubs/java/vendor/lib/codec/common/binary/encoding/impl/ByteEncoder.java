// Stand-in for the maker's bundled codec library: lower-case hex encoding, handed on to
// commons-codec.
package vendor.lib.codec.common.binary.encoding.impl;

import org.apache.commons.codec.binary.Hex;

public class ByteEncoder {

    /**
     * Returns the lower-case hex digits of data, two per byte, as ASCII bytes.
     */
    public static byte[] encode(byte[] data) {
        return new Hex().encode(data);
    }
}
