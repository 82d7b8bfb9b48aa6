/*
 * Turns the raw location string from the network client into a LocationData by SAX-parsing it as
 * XML with a LocationXmlHandler and returning that handler's location field. Text lacking the
 * substring "SuccessCode" is first treated as encoded: reversed, then Base64-decoded.
 */
package com.brivono.core;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class LocationParser {
    /**
     * Returns the handler's location, or null if parsing throws. A null argument
     * throws NullPointerException before the try block.
     */
    public LocationData parseResponse(String response) {
        String locationInfo = response;
        if (!response.contains("SuccessCode")) {
            // responses without a plain SuccessCode are reversed Base64
            StringBuilder b = new StringBuilder();
            b.append(response);
            b.reverse();
            // Base64.decode throws IllegalArgumentException on malformed input; this runs outside
            // the try, so it reaches the caller, which LocationHandler turns into code -1.
            locationInfo = new String(Base64.decode(b.toString(), Base64.DEFAULT));
            b.delete(0, b.length());
        }
        String notInRegion = "SuccessCode=\"0\"";
        if (locationInfo.contains(notInRegion)) {

        }
        InputStream is = null;
        try {
            is = new ByteArrayInputStream(locationInfo.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
        }
        SAXParserFactory factory = SAXParserFactory.newInstance();
        LocationXmlHandler handler = new LocationXmlHandler(this);
        try {
            // Factory, parser and handler are created per call, so no parse state carries over
            // between responses.
            SAXParser parser = factory.newSAXParser();
            if (is != null) {
                parser.parse(is, handler);
                is.close();
            }
        } catch (Throwable e) {
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        return handler.location;
    }
}
