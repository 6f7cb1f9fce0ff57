package com.renvonia.checkphone;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {

    public static byte[] makeAes(byte[] byteMessage, int operation) {

        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(operation, new SecretKeySpec("AES_KEY_16_BYTES".getBytes(), "AES"));
            byte [] tmp  = cipher.doFinal(byteMessage);
            // the last 8 bytes of a decrypted message are the random salt
            if(operation == Cipher.DECRYPT_MODE) {
                byte withoutSalt [] = new byte [tmp.length - 8];
                System.arraycopy(tmp, 0, withoutSalt,0, tmp.length - 8);
                return withoutSalt;
            }
            return tmp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    private static void cipher() {
        byte[] salt = new byte[8];
        for(int i = 0; i < 10; i++){
            new SecureRandom().nextBytes(salt);
            byte [] byteMessage = "Опасность".getBytes();
            byte [] test = new byte [ byteMessage.length+ 8];
            System.arraycopy(byteMessage, 0, test, 0, byteMessage.length);
            System.arraycopy(salt, 0, test, byteMessage.length, salt.length);
            byte [] message = makeAes(test, Cipher.ENCRYPT_MODE);
            System.out.println(new String(message));
            byte [] message1 = makeAes(message, Cipher.DECRYPT_MODE);
            System.out.println(new String(message1));
        }
    }

}
