// Stand-in for the Aliyun player's error codes: the stand-in reports every failure as one code.
package com.aliyun.player.bean;

public enum ErrorCode {
    ERROR_UNKNOWN
}
