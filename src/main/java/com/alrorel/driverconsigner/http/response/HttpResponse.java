/*
 * Subclass adding nothing to BaseResponse's code, message and data fields.
 */
package com.alrorel.driverconsigner.http.response;

public class HttpResponse<T> extends BaseResponse<T> {
}
