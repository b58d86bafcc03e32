/*
 * Builds RS256-signed JSON Web Tokens from caller-supplied claims using jjwt. The RSA private key
 * comes from the native method getKeyInfo as Base64 text. The static block loads the native
 * library when the class initializes, before any call to getKeyInfo. createToken returns null if
 * decoding, key creation or signing fails.
 */
package com.almefen.ex.flying.util;

import android.content.Context;
import android.util.Base64;

import com.almefen.ex.flying.MyApplication;

import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.SignatureException;

import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Json Web Token 计算工具类
 */
public class JWTUtils {
    private static JWTUtils instance;

    public static JWTUtils getInstance(){
        if(instance == null)
            instance = new JWTUtils();
        return instance;
    }

    private PrivateKey createPrivateKey(byte[] keyInfo) throws Exception {
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyInfo);
        // Requests the "BC" provider explicitly; getInstance throws if that provider is not
        // installed, and createToken turns that into a null token.
        KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");

        return keyFactory.generatePrivate(keySpec);
    }

    public String createToken(Map claimMap){
        Map<String,Object> map= new HashMap<>();
        map.put("typ", "JWT");
        // The header declares RS256 to match the algorithm passed to signWith.
        map.put("alg", "RS256");

        String token = null;
        Date now = new Date(System.currentTimeMillis());

        try {
            token =  Jwts.builder().setClaims(claimMap).setHeader(map).signWith(SignatureAlgorithm.RS256,
                    createPrivateKey(Base64.decode(this.getKeyInfo(MyApplication.getContext()), Base64.DEFAULT))).setIssuedAt(now).compact();
        } catch (SignatureException e) {
            e.printStackTrace();
        } catch (ExpiredJwtException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return token;
    }

    public native String getKeyInfo(Context context);

    static {
        System.loadLibrary("keyInfo");
    }

}
