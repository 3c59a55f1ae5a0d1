package com.app.dingdong.client.constant;

/**
 * Protocol constants of the IM screens; none is referenced yet.
 */
public interface IDDProtocalConstants {
}
