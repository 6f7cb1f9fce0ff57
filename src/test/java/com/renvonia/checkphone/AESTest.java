/*
 * Checks that AES.makeAes, run in encrypt mode and then in decrypt mode, gives back the message
 * without the eight salt bytes appended before encryption.
 */
package com.renvonia.checkphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;

import org.junit.Test;

public class AESTest {

    @Test
    public void decryptionGivesTheMessageBackWithoutItsSalt() {
        byte[] message = "Опасность".getBytes(StandardCharsets.UTF_8);
        byte[] salted = Arrays.copyOf(message, message.length + 8);
        Arrays.fill(salted, message.length, salted.length, (byte) 7);

        byte[] encrypted = AES.makeAes(salted, Cipher.ENCRYPT_MODE);
        // The nine two-byte letters make 18 UTF-8 bytes, plus 8 salt bytes gives 26, which rounds
        // up to two 16-byte AES blocks, hence 32.
        assertEquals(32, encrypted.length);
        assertArrayEquals(message, AES.makeAes(encrypted, Cipher.DECRYPT_MODE));
    }
}
