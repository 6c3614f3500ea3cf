// Stand-in for Google's ARCore (com.google.ar:core) exception, which is not served here.
package com.google.ar.core.exceptions;

public class UnavailableUserDeclinedInstallationException extends Exception {
}
