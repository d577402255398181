/*
 * Retrofit converter factory built on one Gson instance. Responses are parsed with the adapter for
 * the method's return type, request objects are serialized to JSON, and RequestBody parameters are
 * passed through unchanged.
 */
package com.norvira.magparents.http.retrofit;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.MalformedJsonException;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * The only converter NeoApi adds: request objects go out as JSON written by Gson, multipart
 * RequestBody parts go out as they are, and every response body is read with Gson into the
 * method's type (NeoApiResult of the Data type).
 */
public class NeoGsonConverterFactory extends Converter.Factory {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    private final Gson gson;

    private NeoGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    /**
     * The constructor is private, so create is the only way to get an instance, always with a
     * default Gson.
     */
    public static NeoGsonConverterFactory create() {
        return new NeoGsonConverterFactory(new Gson());
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                Reader reader = value.charStream();
                // Gson's MalformedJsonException and EOFException are IOExceptions. Rewrapping them
                // in JsonSyntaxException, a JsonParseException, lets ProgressSubscriber report
                // error_bad_answer rather than error_network, for example on an empty or HTML
                // body.
                try {
                    Object result = adapter.fromJson(reader);
                    // A body of JSON null parses to null; turning it into an error means onNext
                    // never receives null.
                    if (result == null) {
                        throw new JsonSyntaxException("empty response body");
                    }
                    return result;
                } catch (MalformedJsonException | EOFException | IllegalStateException e) {
                    // Not JSON, or not of the method's shape: an unreadable answer, not a
                    // network failure.
                    throw new JsonSyntaxException(e);
                } finally {
                    // Closing in finally releases the body whether parsing succeeds or throws.
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Only a plain Class assignable to RequestBody passes through; any other type, including
        // parameterized ones, goes to Gson.
        if (type instanceof Class && RequestBody.class.isAssignableFrom((Class<?>) type)) {
            return new Converter<RequestBody, RequestBody>() {
                @Override
                public RequestBody convert(RequestBody value) {
                    return value;
                }
            };
        }
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                // Serialized with the media type application/json; charset=UTF-8. A null value is
                // written as the JSON text null.
                return RequestBody.create(MEDIA_TYPE, gson.toJson(value));
            }
        };
    }
}
