package com.talrerel.quadenix.core.model.objects.runtime.environments.captures;

import java.util.Date;

/** A photo of his room the user took. */
public class UserCapture extends BaseCapture {
    public UserCapture(long id, Date date) {
        super(id, date, CaptureType.USER);
    }
}
