/*
 * Converter factory for String bodies: a response is read whole as text, and a String request body
 * is sent as UTF-8 plain text.
 */
package com.hp.lingquanshenqi.module

import java.lang.reflect.Type
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Reads and writes String bodies as plain text; other types go on to the next factory.
 */
class ToStringConverterFactory : Converter.Factory() {
    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>,
                                       retrofit: Retrofit): Converter<ResponseBody, *>? =
            if (type == String::class.java) Converter<ResponseBody, String> { it.string() } else null

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>,
                                      methodAnnotations: Array<Annotation>,
                                      retrofit: Retrofit): Converter<*, RequestBody>? =
            if (type == String::class.java) Converter<String, RequestBody> {
                // The charset in the media type makes OkHttp encode the string as UTF-8.
                RequestBody.create(MediaType.parse("text/plain; charset=UTF-8"), it)
            } else null
}
