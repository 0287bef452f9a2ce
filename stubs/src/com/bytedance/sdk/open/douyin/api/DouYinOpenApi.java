// Stand-in for the Douyin open SDK's API.
package com.bytedance.sdk.open.douyin.api;

import com.bytedance.sdk.open.aweme.share.Share;

public interface DouYinOpenApi {
    boolean isAppInstalled();

    boolean isAppSupportShareToPublish();

    boolean share(Share.Request request);
}
