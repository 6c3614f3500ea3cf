package com.talrerel.quadenix.core.model.enums.application;

/**
 * Text styles the model asks the platform to apply, in the app and in e-mails.
 */
public enum FormatType {
    BOLD,
    ITALIC,
    BOLD_EMAIL,
    ITALIC_EMAIL
}
