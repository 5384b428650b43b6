/*
 * Empty final response type that declares no fields.
 */
package com.cynovio.qomo.http.response.base;

public final class RegisterBean {
}
