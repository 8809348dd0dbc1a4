package com.dalritro.pipi.wallpaper.gravity.core3.pixel4d.common;

import androidx.annotation.Keep;

import unnamed.StringDecoder;

@Keep
public final class ShadersNew {
    private static String SimpleFragmentShader;
    private static String SimpleVertexShader;
    private static String VertexShader4D;
    private static String FragmentShader4D;
    private static String mVertexShaderVid;
    private static String mFragmentShaderVid;
    public static ShadersNew INSTANCE;

    public final String getSimpleFragmentShader() { return SimpleFragmentShader; }
    public final String getSimpleVertexShader() { return SimpleVertexShader; }
    public final String getVertexShader4D() { return VertexShader4D; }
    public final String getFragmentShader4D() { return FragmentShader4D; }
    public final String getMVertexShaderVid() { return mVertexShaderVid; }
    public final String getMFragmentShaderVid() { return mFragmentShaderVid; }

    static {
        INSTANCE = new ShadersNew();
        SimpleVertexShader = StringDecoder.decode("WFlcUFZLVBJbVlkDFUN0b2l/V0NfXk0NM1hNRkReT0JBUxlPXFECF0xnWkVQTVBdWAwnVkFCS1BbR0JSDUFQVQsZWGZTT1lCR1N6VlZAUgwnQVREQFBXVRZBSFQHFk9tXEpCQl9SdllWS10JPEFCXlEWVFhQXB4eDUw/FhleVW1mWF5eQV9WVxkPFkJgYWV7WE1LW04XBxdUZlZKUEZfWEMMPxYZT21XTkNYRVB1VlZLVhYKDVZhU0FNTEBTdEJYR1ICM0Q4");
        SimpleFragmentShader = StringDecoder.decode("XUVQVVBKUF1YF0VeUl5JGV9eWVZZDD9AWEtAW1hQDUFQVQsZT2ZTT1lCR1N6VlZAUgwnQltfX1ZLXxZETFpFWlxLC3YWRHlSTUJMS1wJPEFCXlEWVFhQXB4eDUw/FhleVW1wRUxQdllVVksSCxdZUk1CTEtcAHIfXmNQTk1MS1caF1tjUE5NTEtXdVhCRVEfAjNQVB5QQWhzRFheel1aWF8ZVBYEBBkCGAcETFFfSlpYQFIMUD1IPA==");
        mVertexShaderVid = StringDecoder.decode("WFlcUFZLVBJbVlkDFUN0b2l/V0NfXk0NM1hNRkReT0JBUxlPXFECF0xnWkVQTVBdWAwnVkFCS1BbR0JSDUFQVQsZWGZTT1lCR1N6VlZAUgwnQVREQFBXVRZBSFQHFk9tXEpCQl9SdllWS10JPEFCXlEWVFhQXB4eDUw/FhleVW1mWF5eQV9WVxkPFkJgYWV7WE1LW04XBxdUZlZKUEZfWEMMPxYZT21XTkNYRVB1VlZLVhYKDVZhU0FNTEBTdEJYR1ICM0Q4");
        mFragmentShaderVid = StringDecoder.decode("DlJNQlxXSltZWQ1weWl2fGptc3BhaFxbWF5cbVNPWVJHWFhVGQgWRUhGQF9LXDNCRFJOXkZfVlcZWl9QRUcVUFVWWEYNPVtWR09QV14SQFJOBRVAbVxBRkNFSHRaWUtdAjhDWURRWkRUGUpTW0dBUkdzQU1cQFhWQXhwZRlKbVdOQ1hFUA0zT1ZbUhdAVlxYERAZSTwXDVBZaX9LWFV1WEFYRxYEGU1XTkNYRVAEfRFKZlNPWUJHUxUZT2ZTT1lCR1N6VlZAUh4WPUg8");
        VertexShader4D = StringDecoder.decode("WFlcUFZLVBJbVlkDFUN0b2l/V0NfXk0NM1hNRkReT0JBUxlPXFECF0xnWkVQTVBdWAwnVkFCS1BbR0JSDUFQVQsZWGZTT1lCR1N6VlZAUgwnQVREQFBXVRZBSFQHFk9tXEpCQl9SdllWS10JPEFMRUxfV14ZRFNUHxdYcUBLVgk8QUJeURZUWFBcHh4NTD8WGV5VbWZYXl5BX1ZXGQ8WQmBhZXtYTUtbThcHF1RmVkpQRl9YQww/FhlPbVdOQ1hFUHVWVktWFgoNVmFTQU1MQFN0QlhHUgIzRDg=");
        FragmentShader4D = StringDecoder.decode("XUVQVVBKUF1YF0VeUl5JGV9eWVZZDD9AWEtAW1hQDUFQVQsZT2ZTT1lCR1N6VlZAUgwnQltfX1ZLXxZETFpFWlxLC3YWRHlSTUJMS1wJPEJDXlNZS1QZQVdaXVtQRAt9GVRiUlVDQERcAjNHWF5LWEdbGU9cUQQXQHBMRFYCM0RZXkkXWFdQVxEbFkwnFxVAXFoNEltWXXRaWlZLGQ8WQ0hPQUNLXAt2HlF5Uk1CTEtcHhZBeVJNQkxLXHFZWF9THA0zGRlEU1QfF1FfSklVU1VSQFJbQhkEGURTVB8fWHFAS1YSHBcFH1hXSXpWXllFA1AVGxkJFwcfFwcXBxgJEBASDT0NF1JaZn9LU1F0QltaRBkEGUZTT1lCR1MLfRFBYlJVQ0BEXBUZRGJSVUNARFx6Vl1EUwZTXEVJVVhRU1pIWUEfAjNQVB5QQWhzRFheel1aWF8ZVBYEBBkCGAcETFFfSlpYQFIMUD1IPA==");
    }

}
