package com.qn.device.out;

/** Which indicators the scale shows a user; kept with the user. */
public class QNIndicateConfig {
}
