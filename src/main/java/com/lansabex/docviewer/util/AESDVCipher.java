/*
 * Turns a text key into a ready AES/CBC/PKCS5Padding decryption cipher. getCipher hashes the key
 * with SHA-512 and splits the 64-byte digest into four 16-byte blocks. It bit-rotates every byte
 * of each block by a fixed amount, then XORs the blocks into a 16-byte IV and a 32-byte key. The
 * same text key always yields the same key and IV, so data decrypted here must have been encrypted
 * with material derived the same way.
 */
package com.lansabex.docviewer.util;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES DV Cipher Tool
 */
public class AESDVCipher
{
    /* AES KEY SIZE */
    private static final int AES_KEY_SIZE = 32;

    /* AES BLOCK SIZE */
    private static final int AES_BLOCK_SIZE = 16;

 
    /**
     * Secret Key 생성
     */
    private static Key generateKey(byte[] keyBytes)
    {
        return new SecretKeySpec(keyBytes, "AES");
    }

    /**
     * 인증 키를 이용한 AES Chiper 생성
     */
    public static Cipher getCipher(String key) throws InvalidAlgorithmParameterException,
        InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException
    {
        // SecretKeySpec 생성을 위한 기본 변수
        final byte[] aesKeyBytes = new byte[AES_KEY_SIZE];
        final byte[] aesIvBytes = new byte[AES_BLOCK_SIZE];

        // SHA-512 알고리즘으로 인증 키에 대한 엔트로피를 생성한다.
        final byte[] entropy = getSHA512(key);

        // Four 16-byte blocks together cover the whole 64-byte SHA-512 digest, at offsets 0, 16,
        // 32 and 48.
        final byte[] parts = new byte[AES_BLOCK_SIZE];
        final byte[] part2 = new byte[AES_BLOCK_SIZE];
        final byte[] part3 = new byte[AES_BLOCK_SIZE];
        final byte[] part4 = new byte[AES_BLOCK_SIZE];

        // 엔트로피를 파트로 분리한다.
        System.arraycopy(entropy, 0, parts, 0, AES_BLOCK_SIZE);
        System.arraycopy(entropy, 16, part2, 0, AES_BLOCK_SIZE);
        System.arraycopy(entropy, 32, part3, 0, AES_BLOCK_SIZE);
        System.arraycopy(entropy, 48, part4, 0, AES_BLOCK_SIZE);

        // 변형된 파트를 적용한다.
        for (int i = 0; i < AES_BLOCK_SIZE; i++)
        {
            // Each block gets its own rotation: block 1 right by 3, block 2 left by 2, block 3
            // right by 1, block 4 left by 1; changing any amount changes the derived key and IV.
            parts[i] = byteRotateRight(parts[i], 3);
        }
        for (int i = 0; i < AES_BLOCK_SIZE; i++)
        {
            part2[i] = byteRotateLeft(part2[i], 2);
        }
        for (int i = 0; i < AES_BLOCK_SIZE; i++)
        {
            part3[i] = byteRotateRight(part3[i], 1);
        }
        for (int i = 0; i < AES_BLOCK_SIZE; i++)
        {
            part4[i] = byteRotateLeft(part4[i], 1);
        }

        // XOR 연산을 통해 SecretKeySpec을 생성한다.
        for (int i = 0; i < AES_BLOCK_SIZE; i++)
        {
            // Block 2 feeds both key halves: key bytes 0-15 are block 2 XOR block 3, key bytes
            // 16-31 are block 2 XOR block 4, and the IV is block 1 XOR block 4.
            aesIvBytes[i] = (byte)(parts[i] ^ part4[i]);
            aesKeyBytes[i] = (byte)(part2[i] ^ part3[i]);
            aesKeyBytes[i + 16] = (byte)(part2[i] ^ part4[i]);
        }

        final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The cipher comes back already initialised in decrypt mode with the derived key and IV.
        cipher.init(Cipher.DECRYPT_MODE, generateKey(aesKeyBytes), new IvParameterSpec(aesIvBytes));

        return cipher;
    }

    /**
     * SHA-512 엔트로피 생성기
     */
    private static byte[] getSHA512(final String origin)
    {
        try
        {
            final MessageDigest md = MessageDigest.getInstance("SHA-512");
            md.reset();
            // The key text is hashed as its UTF-8 bytes, so the digest does not depend on the
            // platform default charset.
            md.update(origin.getBytes("utf8"));

            return md.digest();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Reached only when hashing threw; the caller then receives null instead of a digest.
        return null;
    }

    /**
     * byte 값 left rotate
     */
    private static byte byteRotateLeft(final byte b, final int n)
    {
        // Masking with 255 turns the signed byte into 0..255, so the unsigned shift below brings
        // in zeros rather than copies of the sign bit; byte 0x81 becomes 129, not -127.
        final int original = b & 255;

        // Bits shifted out on the left re-enter on the right: rotating 0x81 left by 1 gives 258 |
        // 1 = 259, and the byte cast keeps 0x03.
        return (byte)(original << n | original >>> 8 - n);
    }

    /**
     * byte 값 right rotate
     */
    private static byte byteRotateRight(final byte b, final int n)
    {
        final int original = b & 255;

        // Mirror of byteRotateLeft: rotating 0x01 right by 3 gives (1 << 5) | (1 >>> 3) = 32, that
        // is 0x20.
        return (byte)(original << 8 - n | original >>> n);
    }
}
