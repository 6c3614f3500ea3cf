package com.talrerel.quadenix.core.model.objects.runtime.environments.captures;

import java.util.Date;

/** A white page the user drew the walls of his room on. */
public class WhitePageCapture extends BaseCapture {
    public WhitePageCapture(long id, Date date) {
        super(id, date, CaptureType.WHITEPAGE);
    }
}
