/*
 * Static helpers for 1024-coefficient polynomials reduced modulo 12289: adding, multiplying, a
 * bit-reversal transform, noise sampling, rounding, key-bit reconciliation, and packing four
 * 14-bit coefficients into seven bytes. It also holds a ChaCha block permutation, McEliece CCA2
 * encryption and decryption, and SHA digest identifier mapping. The class has no fields, and its
 * methods read NttReduce and NttTables and write only into arrays the caller owns. It also acts as
 * an ErrorMessageProvider that turns playback errors into code and message pairs, and as a
 * ParseSource with no location.
 */
package com.taldalio.dplayer;

import android.util.Pair;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.hp.hpl.sparta.ParseSource;

import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

import ntt.NttReduce;
import ntt.NttTables;
import util.LogFormatter;

import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.DERNull;
import org.spongycastle.asn1.nist.NISTObjectIdentifiers;
import org.spongycastle.asn1.oiw.OIWObjectIdentifiers;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.crypto.Digest;
import org.spongycastle.crypto.digests.SHA1Digest;
import org.spongycastle.crypto.digests.SHA224Digest;
import org.spongycastle.crypto.digests.SHA256Digest;
import org.spongycastle.crypto.digests.SHA384Digest;
import org.spongycastle.crypto.digests.SHA512Digest;
import org.spongycastle.crypto.engines.ChaChaEngine;
import org.spongycastle.crypto.engines.Salsa20Engine;
import org.spongycastle.crypto.params.KeyParameter;
import org.spongycastle.crypto.params.ParametersWithIV;
import org.spongycastle.pqc.crypto.mceliece.McElieceCCA2PrivateKeyParameters;
import org.spongycastle.pqc.crypto.mceliece.McElieceCCA2PublicKeyParameters;
import org.spongycastle.pqc.math.linearalgebra.GF2Matrix;
import org.spongycastle.pqc.math.linearalgebra.GF2Vector;
import org.spongycastle.pqc.math.linearalgebra.GF2mField;
import org.spongycastle.pqc.math.linearalgebra.GoppaCode;
import org.spongycastle.pqc.math.linearalgebra.Permutation;
import org.spongycastle.pqc.math.linearalgebra.PolynomialGF2mSmallM;
import org.spongycastle.util.Arrays;
import org.spongycastle.util.Pack;
import org.spongycastle.x509.X509AttributeCertificate;

public final class CryptoHelper implements ErrorMessageProvider, ParseSource {
    /**
     * Each sum is cast to short before Barrett reduction, so each pair must add up within the
     * short range. result may be the same array as either input, since each index is read before
     * it is written.
     */
    public static void polyAdd(short[] first, short[] second, short[] result) {
        for (int i = 0; i < 1024; i++) {
            result[i] = NttReduce.barrett((short) (first[i] + second[i]));
        }
    }

    /**
     * Reads 64 bytes of input as sixteen little-endian words and writes the words left after the
     * rounds back the same way. Both arrays need at least 64 bytes.
     */
    public static void chaChaBlock(byte[] output, byte[] input) {
        int[] state = new int[16];
        for (int i = 0; i < 16; i++) {
            state[i] = Pack.littleEndianToInt(input, i * 4);
        }
        // Each four-line group below is one quarter round with rotations 16, 12, 8 and 7. The
        // groups run first over columns such as words 0, 4, 8, 12, then over diagonals such as 0,
        // 5, 10, 15.
        int x0 = state[0];
        int x1 = state[1];
        int x2 = state[2];
        int x3 = state[3];
        int x4 = state[4];
        int x5 = state[5];
        int x6 = state[6];
        int x7 = state[7];
        int x8 = state[8];
        int x9 = state[9];
        int x10 = state[10];
        int x11 = state[11];
        int x12 = state[12];
        int x13 = state[13];
        int x14 = state[14];
        int x15 = state[15];
        // Twelve ChaCha rounds as six column/diagonal double rounds; the input is not added back.
        for (int round = 12; round > 0; round -= 2) {
            // columns
            x0 += x4; x12 = rotateLeft(x12 ^ x0, 16);
            x8 += x12; x4 = rotateLeft(x4 ^ x8, 12);
            x0 += x4; x12 = rotateLeft(x12 ^ x0, 8);
            x8 += x12; x4 = rotateLeft(x4 ^ x8, 7);

            x1 += x5; x13 = rotateLeft(x13 ^ x1, 16);
            x9 += x13; x5 = rotateLeft(x5 ^ x9, 12);
            x1 += x5; x13 = rotateLeft(x13 ^ x1, 8);
            x9 += x13; x5 = rotateLeft(x5 ^ x9, 7);

            x2 += x6; x14 = rotateLeft(x14 ^ x2, 16);
            x10 += x14; x6 = rotateLeft(x6 ^ x10, 12);
            x2 += x6; x14 = rotateLeft(x14 ^ x2, 8);
            x10 += x14; x6 = rotateLeft(x6 ^ x10, 7);

            x3 += x7; x15 = rotateLeft(x15 ^ x3, 16);
            x11 += x15; x7 = rotateLeft(x7 ^ x11, 12);
            x3 += x7; x15 = rotateLeft(x15 ^ x3, 8);
            x11 += x15; x7 = rotateLeft(x7 ^ x11, 7);

            // diagonals
            x0 += x5; x15 = rotateLeft(x15 ^ x0, 16);
            x10 += x15; x5 = rotateLeft(x5 ^ x10, 12);
            x0 += x5; x15 = rotateLeft(x15 ^ x0, 8);
            x10 += x15; x5 = rotateLeft(x5 ^ x10, 7);

            x1 += x6; x12 = rotateLeft(x12 ^ x1, 16);
            x11 += x12; x6 = rotateLeft(x6 ^ x11, 12);
            x1 += x6; x12 = rotateLeft(x12 ^ x1, 8);
            x11 += x12; x6 = rotateLeft(x6 ^ x11, 7);

            x2 += x7; x13 = rotateLeft(x13 ^ x2, 16);
            x8 += x13; x7 = rotateLeft(x7 ^ x8, 12);
            x2 += x7; x13 = rotateLeft(x13 ^ x2, 8);
            x8 += x13; x7 = rotateLeft(x7 ^ x8, 7);

            x3 += x4; x14 = rotateLeft(x14 ^ x3, 16);
            x9 += x14; x4 = rotateLeft(x4 ^ x9, 12);
            x3 += x4; x14 = rotateLeft(x14 ^ x3, 8);
            x9 += x14; x4 = rotateLeft(x4 ^ x9, 7);
        }
        state[0] = x0;
        state[1] = x1;
        state[2] = x2;
        state[3] = x3;
        state[4] = x4;
        state[5] = x5;
        state[6] = x6;
        state[7] = x7;
        state[8] = x8;
        state[9] = x9;
        state[10] = x10;
        state[11] = x11;
        state[12] = x12;
        state[13] = x13;
        state[14] = x14;
        state[15] = x15;
        for (int i = 0; i < 16; i++) {
            Pack.intToLittleEndian(state[i], output, i * 4);
        }
    }

    /**
     * Undoes the permutation, takes the syndrome with H, lets syndrome decoding find the error,
     * XORs it away and re-applies p. Index 0 of the result holds the rightmost k bits of the
     * corrected word, which is where encrypt places the message, and index 1 holds the error.
     */
    public static GF2Vector[] decrypt(McElieceCCA2PrivateKeyParameters parameters, GF2Vector input) {
        int i = parameters.getK();
        Permutation p = parameters.getP();
        GF2mField gf2m = parameters.getField();
        PolynomialGF2mSmallM poly = parameters.getGoppaPoly();
        GF2Matrix h = parameters.getH();
        PolynomialGF2mSmallM[] qInv = parameters.getQInv();
        
        int[] invA = new int[p.getVector().length];
        // invA maps p[idx] back to idx, so p = [2, 0, 1] gives [1, 2, 0].
        for (int idx = p.getVector().length - 1; idx >= 0; idx--) {
            invA[p.getVector()[idx]] = idx;
        }
        Permutation invP = new Permutation(invA);
        
        GF2Vector[] errorVectorArray = new GF2Vector[2];
        GF2Vector vectorPermuted = (GF2Vector) input.multiply(invP);
        GF2Vector syndrome = (GF2Vector) h.rightMultiply(vectorPermuted);
        
        GF2Vector errorVector = GoppaCode.syndromeDecode(syndrome, gf2m, poly, qInv);
        GF2Vector message = (GF2Vector) vectorPermuted.add(errorVector);
        message = (GF2Vector) message.multiply(p);
        errorVector = (GF2Vector) errorVector.multiply(p);
        
        errorVectorArray[0] = message.extractRightVector(i);
        errorVectorArray[1] = errorVector;
        
        return errorVectorArray;
    }

    /**
     * Builds m times G followed by the bits of m, then adds the error vector. Each set input bit
     * at position index XORs row index of G into the leading words and sets bit numColumns +
     * index. With 2 rows, 3 columns and only bit 0 set, the result is row 0 in bits 0 to 2 plus
     * bit 3.
     */
    public static GF2Vector encrypt(McElieceCCA2PublicKeyParameters parameters, GF2Vector input, GF2Vector errorVector) {
        GF2Matrix h = parameters.getG();
        if (input.getLength() != h.getNumRows()) {
            throw new ArithmeticException("length mismatch");
        }
        
        int[] result = new int[(h.getNumColumns() + h.getNumRows() + 31) >>> 5];
        int[] vecArray = input.getVecArray();
        int index = 0;
        
        // Handles the whole input words. j doubles from 1 to 1 << 31 and then overflows to 0, so
        // the inner loop visits exactly 32 bits.
        for (int i = 0; i < h.getNumRows() >>> 5; i++) {
            for (int j = 1; j != 0; j = j << 1) {
                if ((vecArray[i] & j) != 0) {
                    for (int k = 0; k < h.getLength(); k++) {
                        result[k] = result[k] ^ h.getIntArray()[index][k];
                    }
                    // + binds tighter than &, so this is the bit of numColumns + index within its
                    // word.
                    int mask = (1 << (index + h.getNumColumns() & 31));
                    result[(index + h.getNumColumns()) >>> 5] = result[(index + h.getNumColumns()) >>> 5] | mask;
                }
                index++;
            }
        }
        
        // Process the last word
        int mask = (1 << (h.getNumRows() & 31));
        // Handles the leftover numRows % 32 bits. With 40 rows the mask is 1 << 8 and bits 0 to 7
        // of word 1 are read. A multiple of 32 gives mask 1, so this loop reads nothing.
        for (int j = 1; j != mask; j = j << 1) {
            if ((vecArray[h.getNumRows() >>> 5] & j) != 0) {
                for (int k = 0; k < h.getLength(); k++) {
                    result[k] = result[k] ^ h.getIntArray()[index][k];
                }
                int maskNew = (1 << (index + h.getNumColumns() & 31));
                result[(index + h.getNumColumns()) >>> 5] = result[(index + h.getNumColumns()) >>> 5] | maskNew;
            }
            index++;
        }
        
        GF2Vector encrypted = new GF2Vector(h.getNumRows() + h.getNumColumns(), result);
        encrypted = (GF2Vector) encrypted.add(errorVector);
        
        return encrypted;
    }

    /**
     * Compares the first four bytes in big-endian order, so 0x12345678 matches 12 34 56 78. bytes
     * needs at least four entries.
     */
    public static boolean startsWithInt(int value, byte[] bytes) {
        return bytes[0] == ((byte) (value >>> 24)) && bytes[1] == ((byte) ((value >>> 16) & 255)) && bytes[2] == ((byte) ((value >>> 8) & 255)) && bytes[3] == ((byte) (value & 255));
    }

    // Stores two rounded values at the given indices and returns the absolute rounding distance.
    public static int roundPair(int firstIndex, int secondIndex, int value, int[] out) {
        // (value * 2730) >> 25 approximates value / 12289, and the next line adds one when the
        // remainder exceeds 12288. The stored values are that count halved rounding up, and the
        // count minus one halved rounding up. For 30000 the count is 2 with remainder 5422, so
        // both outputs are 1 and 30000 - 24578 = 5422 is returned.
        int quotient = (value * 2730) >> 25;
        int rounded = quotient - ((12288 - (value - quotient * 12289)) >> 31);
        out[firstIndex] = (rounded >> 1) + (rounded & 1);
        int lower = rounded - 1;
        out[secondIndex] = (lower >> 1) + (lower & 1);
        int diff = value - out[firstIndex] * 24578;
        int sign = diff >> 31;
        return (diff ^ sign) - sign;
    }

    // Unpacks four 14-bit coefficients from every seven bytes.
    public static void decodePolynomial(byte[] bytes, short[] poly) {
        // bytes needs 1792 entries and poly 1024. b1, b3 and b5 are masked with 255 before the
        // unsigned shifts so their sign bits never reach a coefficient.
        for (int i = 0; i < 256; i++) {
            int src = i * 7;
            int b0 = bytes[src] & 255;
            byte b1 = bytes[src + 1];
            int b2 = bytes[src + 2] & 255;
            byte b3 = bytes[src + 3];
            int b4 = bytes[src + 4] & 255;
            byte b5 = bytes[src + 5];
            int b6 = bytes[src + 6] & 255;
            int dst = i * 4;
            poly[dst] = (short) (b0 | ((b1 & 63) << 8));
            poly[dst + 1] = (short) (((b1 & 255) >>> 6) | (b2 << 2) | ((b3 & 15) << 10));
            poly[dst + 2] = (short) (((b3 & 255) >>> 4) | (b4 << 4) | ((b5 & 3) << 12));
            poly[dst + 3] = (short) ((b6 << 6) | ((b5 & 255) >>> 2));
        }
    }

    public static void inverseNtt(short[] poly) {
        for (int i = 0; i < 1024; i++) {
            short j = NttTables.bitReversal[i];
            if (i < j) {
                short s = poly[i];
                poly[i] = poly[j];
                poly[j] = s;
            }
        }
        NttTables.transform(poly, NttTables.twiddles);
        short[] factors = NttTables.scaling;
        for (int i = 0; i < 1024; i++) {
            poly[i] = NttReduce.montgomery((poly[i] & 65535) * (factors[i] & 65535));
        }
    }

    /**
     * Uses the same rounding as roundPair at four times the scale: the count of 49156-sized steps,
     * halved rounding up, times 98312, minus value, made absolute. For 100000 this gives 98312 and
     * a distance of 1688; for 150000 it gives 196624 and 46624.
     */
    public static int roundingDistance(int value) {
        int quotient = (value * 2730) >> 27;
        int rounded = quotient - ((49155 - (value - 49156 * quotient)) >> 31);
        int diff = ((rounded >> 1) + (rounded & 1)) * 98312 - value;
        int sign = diff >> 31;
        return (diff ^ sign) - sign;
    }

    /**
     * Names are matched exactly, case included, and each identifier carries NULL parameters.
     * createDigest maps the same OIDs back to engines, and any other name throws.
     */
    public static AlgorithmIdentifier digestAlgorithmIdentifier(String name) {
        if (name.equals("SHA-1")) {
            return new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1, DERNull.INSTANCE);
        }
        if (name.equals("SHA-224")) {
            return new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha224, DERNull.INSTANCE);
        }
        if (name.equals("SHA-256")) {
            return new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE);
        }
        if (name.equals("SHA-384")) {
            return new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha384, DERNull.INSTANCE);
        }
        if (!name.equals("SHA-512")) {
            throw new IllegalArgumentException("unrecognised digest algorithm: " + name);
        }
        return new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha512, DERNull.INSTANCE);
    }

    public static Digest createDigest(AlgorithmIdentifier algorithmIdentifier) {
        ASN1Primitive algorithm = algorithmIdentifier.getAlgorithm();
        ASN1Primitive algorithmOid = algorithmIdentifier.getAlgorithm();
        if (algorithm.equals(OIWObjectIdentifiers.idSHA1)) {
            return new SHA1Digest();
        }
        if (algorithmOid.equals(NISTObjectIdentifiers.id_sha224)) {
            return new SHA224Digest();
        }
        if (algorithmOid.equals(NISTObjectIdentifiers.id_sha256)) {
            return new SHA256Digest();
        }
        if (algorithmOid.equals(NISTObjectIdentifiers.id_sha384)) {
            return new SHA384Digest();
        }
        if (!algorithmOid.equals(NISTObjectIdentifiers.id_sha512)) {
            throw new IllegalArgumentException("unrecognised OID in digest algorithm identifier: " + algorithmOid);
        }
        return new SHA512Digest();
    }

    /**
     * Anything that is not an X509Certificate is cast to an attribute certificate, and only its
     * first issuer principal is used, so other types throw ClassCastException.
     */
    public static X500Name getIssuer(Object credential) {
        return credential instanceof X509Certificate
                ? X500Name.getInstance(((X509Certificate) credential).getIssuerX500Principal().getEncoded())
                : X500Name.getInstance(((X500Principal) ((X509AttributeCertificate) credential).getIssuer().getPrincipals()[0]).getEncoded());
    }

    // Fills the polynomial with binomially distributed noise from a ChaCha20 stream.
    public static void sampleNoise(short[] poly, byte[] seed, byte b) {
        // b fills the first nonce byte and the rest stay zero, so one seed yields a separate
        // stream for each b.
        byte[] nonce = new byte[8];
        nonce[0] = b;
        byte[] buffer = new byte[4096];
        Salsa20Engine engine = new ChaChaEngine(20);
        engine.init(true, new ParametersWithIV(new KeyParameter(seed, 0, seed.length), nonce, 0, 8));
        engine.processBytes(buffer, 0, 4096, buffer, 0);
        for (int i = 0; i < 1024; i++) {
            int word = Pack.littleEndianToInt(buffer, i * 4);
            int bitCounts = 0;
            // 16843009 keeps the low bit of every byte lane. After the eight shifts each lane
            // holds the bit count of its own byte, at most 8, so lanes never carry into each
            // other.
            for (int j = 0; j < 8; j++) {
                bitCounts += (word >> j) & 16843009;
            }
            // The coefficient is 12289 plus the counts of bytes 0 and 3 minus those of bytes 1 and
            // 2, so it lies in 12273 to 12305. Bytes 01 00 00 FF, low to high, give 12289 + 9 - 0
            // = 12298.
            poly[i] = (short) ((((bitCounts >>> 24) + bitCounts) & 255) + 12289
                    - (((bitCounts >>> 16) + (bitCounts >>> 8)) & 255));
        }
    }

    /**
     * toHexString sign-extends the byte, so -128 gives ffffff80 and only the last two digits are
     * kept. 10 gives a, which is padded to 0a.
     */
    public static String byteToHex(byte b) {
        String hex = Integer.toHexString(b);
        int length = hex.length();
        if (length != 1) {
            return length != 2 ? hex.substring(hex.length() - 2) : hex;
        }
        return "0".concat(hex);
    }

    // Reduces a coefficient into the range [0, 12289).
    public static short normalize(short value) {
        // Without a branch, keeps reduced when it is below 12289 and subtracts 12289 otherwise, so
        // 12300 becomes 11.
        short reduced = NttReduce.barrett(value);
        int diff = reduced - 12289;
        return (short) (((reduced ^ diff) & (diff >> 31)) ^ diff);
    }

    /**
     * Each entry of second is scaled by 3186 and Montgomery-reduced before the product with first
     * is reduced again. The & 65535 reads the shorts as unsigned.
     */
    public static void pointwiseMultiply(short[] first, short[] second, short[] result) {
        for (int i = 0; i < 1024; i++) {
            result[i] = NttReduce.montgomery((first[i] & 65535)
                    * (65535 & NttReduce.montgomery((second[i] & 65535) * 3186)));
        }
    }

    // Derives one key bit from each group of four coefficients.
    public static void reconcile(byte[] key, short[] v, short[] hint) {
        // Bits are ORed into key, so it is zeroed first and needs 32 bytes, while v and hint need
        // 1024 entries. Coefficients i, i + 256, i + 512 and i + 768 share hint[i + 768], and the
        // bit is 1 when their summed rounding distances are below 98312. Bit i goes to byte i / 8
        // at position i % 8, so i = 10 sets bit 2 of byte 1.
        Arrays.fill(key, (byte) 0);
        for (int i = 0; i < 256; i++) {
            int[] t = new int[4];
            short last = hint[i + 768];
            t[0] = v[i] * 8 + 196624 - (hint[i] * 2 + last) * 12289;
            t[1] = v[i + 256] * 8 + 196624 - (hint[i + 256] * 2 + last) * 12289;
            t[2] = v[i + 512] * 8 + 196624 - (hint[i + 512] * 2 + last) * 12289;
            t[3] = v[i + 768] * 8 + 196624 - last * 12289;
            int index = i >>> 3;
            byte current = key[index];
            int sum = roundingDistance(t[0]) + roundingDistance(t[1]) + roundingDistance(t[2]) + roundingDistance(t[3]);
            key[index] = (byte) ((((short) ((sum - 98312) >>> 31)) << (i & 7)) | current);
        }
    }

    /**
     * Java uses only the low five bits of a shift count, so >>> -distance shifts right by 32 -
     * distance. Rotating by 8 therefore ORs value >>> 24 with value << 8.
     */
    public static int rotateLeft(int value, int distance) {
        return (value >>> -distance) | (value << distance);
    }

    // Packs four 14-bit coefficients into every seven bytes.
    public static void encodePolynomial(byte[] bytes, short[] poly) {
        // normalize keeps each value below 12289, so 14 bits suffice. Byte dst + 1 holds the top 6
        // bits of c0 and the low 2 bits of c1, the reverse of decodePolynomial's layout.
        for (int i = 0; i < 256; i++) {
            int src = i * 4;
            short c0 = normalize(poly[src]);
            short c1 = normalize(poly[src + 1]);
            short c2 = normalize(poly[src + 2]);
            short c3 = normalize(poly[src + 3]);
            int dst = i * 7;
            bytes[dst] = (byte) c0;
            bytes[dst + 1] = (byte) ((c0 >> 8) | (c1 << 6));
            bytes[dst + 2] = (byte) (c1 >> 2);
            bytes[dst + 3] = (byte) ((c1 >> 10) | (c2 << 4));
            bytes[dst + 4] = (byte) (c2 >> 4);
            bytes[dst + 5] = (byte) ((c2 >> 12) | (c3 << 2));
            bytes[dst + 6] = (byte) (c3 >> 6);
        }
    }

    @Override
    public String getSystemId() {
        return null;
    }

    @Override
    public int getLineNumber() {
        return -1;
    }

    /**
     * Input that is not a PlaybackException throws ClassCastException. The text is the cause's
     * message, or the exception's own message when there is no cause, followed by any deeper
     * cause's message between "(" and ")", and it is paired with the error code.
     */
    @Override
    public Pair getErrorMessage(Throwable error) {
        PlaybackException pe = (PlaybackException) error;
        Throwable c = pe.getCause();
        if (c == null) {
            c = pe;
        }
        String message = c.getMessage();
        Throwable c2 = c.getCause();
        if (c2 != null) {
            message = LogFormatter.startBuilder(message, "(").append(c2.getMessage()).append(")").toString();
        }
        return new Pair(pe.errorCode, message);
    }
}
