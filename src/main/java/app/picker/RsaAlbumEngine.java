package app.picker;

import android.view.View;

import com.luck.picture.lib.PictureSelectorFragment;
import com.luck.picture.lib.R;
import com.luck.picture.lib.adapter.PictureImageGridAdapter;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMediaFolder;
import com.luck.picture.lib.interfaces.OnQueryAllAlbumListener;
import com.luck.picture.lib.utils.ActivityCompatHelper;
import com.luck.picture.lib.widget.RecyclerPreloadView;
import com.luck.picture.lib.widget.TitleBar;

import java.math.BigInteger;
import java.util.List;

import org.spongycastle.crypto.CipherParameters;
import org.spongycastle.crypto.DataLengthException;
import org.spongycastle.crypto.params.ParametersWithRandom;
import org.spongycastle.crypto.params.RSAKeyParameters;
import org.spongycastle.crypto.params.RSAPrivateCrtKeyParameters;

/**
 * The two fields serve two roles. As an RSA engine they hold the key and direction; in onComplete they
 * hold the host fragment and a folder flag. One instance can only serve one role.
 */
public final class RsaAlbumEngine implements OnQueryAllAlbumListener {
    /**
     * Without CRT values this is plain input^exponent mod modulus. With CRT values the work is done mod p and
     * mod q, then recombined.
     */
    public BigInteger applyPrivateKey(BigInteger input) {
        RSAKeyParameters key = (RSAKeyParameters) this.keyParameters;
        if (!(key instanceof RSAPrivateCrtKeyParameters)) {
            return input.modPow(key.getExponent(), key.getModulus());
        }
        // Chinese remainder theorem on the private CRT key
        RSAPrivateCrtKeyParameters crtKey = (RSAPrivateCrtKeyParameters) key;
        BigInteger p = crtKey.getP();
        BigInteger q = crtKey.getQ();
        BigInteger dP = crtKey.getDP();
        BigInteger dQ = crtKey.getDQ();
        BigInteger qInv = crtKey.getQInv();
        // remainder keeps the input's sign. processInputBlock only produces non-negative values,
        // so both results here are in range.
        BigInteger remainderP = input.remainder(p);
        BigInteger remainderQ = input.remainder(q);
        BigInteger resultP = remainderP.modPow(dP, p);
        BigInteger resultQ = remainderQ.modPow(dQ, q);
        // mod(p) always returns a non-negative value, so a negative difference still recombines
        // correctly. Example with p=5, q=3, qInv=2, resultP=1, resultQ=2: (1-2)*2 mod 5 = 3, and
        // 3*3+2 = 11, which is 1 mod 5 and 2 mod 3.
        return resultP.subtract(resultQ).multiply(qInv).mod(p).multiply(q).add(resultQ);
    }

    /**
     * In both directions the length may be at most the modulus byte length. For a 2048-bit modulus
     * that is 256 bytes; encryption passes the first check at 256, and decryption is stopped at
     * 257 by the second.
     */
    public BigInteger processInputBlock(int offset, int length, byte[] input) {
        if (length > getInputBlockSize() + 1) {
            throw new DataLengthException("input too large for RSA cipher.");
        }
        if (length == getInputBlockSize() + 1 && !this.forEncryption) {
            throw new DataLengthException("input too large for RSA cipher.");
        }
        // A copy is made only when a sub-range is requested; a whole array is used as it is.
        if (offset != 0 || length != input.length) {
            byte[] block = new byte[length];
            System.arraycopy(input, offset, block, 0, length);
            input = block;
        }
        // Signum 1 reads the bytes as an unsigned big-endian magnitude, so a leading 0x80 byte
        // does not make the value negative.
        BigInteger value = new BigInteger(1, input);
        // Even a length-valid block is rejected when its value is not below the modulus.
        if (value.compareTo(((RSAKeyParameters) this.keyParameters).getModulus()) >= 0) {
            throw new DataLengthException("input too large for RSA cipher.");
        }
        return value;
    }

    /**
     * Encryption output always comes out at exactly getOutputBlockSize bytes. Decryption output
     * only loses a leading sign byte, so it can be shorter.
     */
    public byte[] convertOutputBlock(BigInteger engine) {
        byte[] byteArray = engine.toByteArray();
        if (this.forEncryption) {
            // toByteArray adds a zero sign byte when the top bit is set, turning 256 bytes into
            // 257 for a 2048-bit modulus.
            if (byteArray[0] == 0 && byteArray.length > getOutputBlockSize()) {
                int length = byteArray.length - 1;
                byte[] trimmed = new byte[length];
                System.arraycopy(byteArray, 1, trimmed, 0, length);
                return trimmed;
            }
            // Short results are left-padded with zeros. For example, 254 bytes land at positions
            // 2..255 of a 256-byte block.
            if (byteArray.length < getOutputBlockSize()) {
                int outputBlockSize = getOutputBlockSize();
                byte[] padded = new byte[outputBlockSize];
                System.arraycopy(byteArray, 0, padded, outputBlockSize - byteArray.length, byteArray.length);
                return padded;
            }
        } else if (byteArray[0] == 0) {
            int trimmedLength = byteArray.length - 1;
            byte[] withoutSign = new byte[trimmedLength];
            System.arraycopy(byteArray, 1, withoutSign, 0, trimmedLength);
            return withoutSign;
        }
        return byteArray;
    }

    /**
     * (bitLength+7)/8 is the modulus length in bytes: 2048 or 2047 bits both give 256. Encryption
     * accepts one byte fewer, so a full input block always stays below the modulus.
     */
    public int getInputBlockSize() {
        int bitLength = ((RSAKeyParameters) this.keyParameters).getModulus().bitLength();
        if (this.forEncryption) {
            return ((bitLength + 7) / 8) - 1;
        }
        return (bitLength + 7) / 8;
    }

    public int getOutputBlockSize() {
        int bitLength = ((RSAKeyParameters) this.keyParameters).getModulus().bitLength();
        if (this.forEncryption) {
            return (bitLength + 7) / 8;
        }
        return ((bitLength + 7) / 8) - 1;
    }

    /**
     * A ParametersWithRandom wrapper is unwrapped and its random source dropped. Anything other
     * than RSAKeyParameters fails the cast.
     */
    public void initCipher(boolean forEncryption, CipherParameters cipherParameters) {
        if (cipherParameters instanceof ParametersWithRandom) {
            this.keyParameters = (RSAKeyParameters) ((ParametersWithRandom) cipherParameters).getParameters();
        } else {
            this.keyParameters = (RSAKeyParameters) cipherParameters;
        }
        this.forEncryption = forEncryption;
    }

    /**
     * When the flag is set, the first folder always replaces the current folder. Otherwise an
     * existing current folder is kept, and the first folder is used only when there is none. An
     * empty list shows the empty view.
     */
    public void onComplete(List folders) {
        PictureSelectorFragment host = (PictureSelectorFragment) keyParameters;
        boolean folderHidden = this.forEncryption;

        if (ActivityCompatHelper.isDestroy(host.getActivity()))
            return;

        SelectorConfig selectorConfig = SelectorProviders.getInstance().getSelectorConfig();
        View root = host.requireView();
        RecyclerPreloadView recycler = root.findViewById(R.id.recycler);
        if (folders.size() > 0) {
            LocalMediaFolder folder;
            if (folderHidden) {
                folder = (LocalMediaFolder) folders.get(0);
                selectorConfig.currentLocalMediaFolder = folder;
            } else {
                folder = selectorConfig.currentLocalMediaFolder;
                if (folder == null) {
                    folder = (LocalMediaFolder) folders.get(0);
                    selectorConfig.currentLocalMediaFolder = folder;
                }
            }
            ((TitleBar) root.findViewById(R.id.title_bar)).setTitle(folder.getFolderName());

            // The fragment's album pop-up is private; the config keeps the list it is bound from.
            selectorConfig.addAlbumDataSource(folders);
            if (selectorConfig.isPageStrategy) {
                if (selectorConfig.isPreloadFirst) {
                    recycler.setEnabledLoadMore(true);
                } else {
                    host.loadFirstPageMediaData(folder.getBucketId());
                }
            } else {
                ((PictureImageGridAdapter) recycler.getAdapter()).setDataAndDataSetChanged(folder.getData());
            }
        } else {
            root.findViewById(R.id.tv_data_empty).setVisibility(View.VISIBLE);
        }
    }

    public boolean forEncryption;
    public Object keyParameters;
}
