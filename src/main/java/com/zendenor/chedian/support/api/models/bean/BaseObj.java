/*
 * Base class for the bean types: it makes them Serializable and gives each a helper that formats a
 * seconds timestamp.
 */
package com.zendenor.chedian.support.api.models.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseObj implements Serializable {

    // 时间戳（秒）转换为字符串
    public String getStringTime(long time, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Seconds times 1000 gives milliseconds; for example, 60 becomes 60000.
        String times = sdf.format(new Date(time * 1000L));
        return times;
    }
}
