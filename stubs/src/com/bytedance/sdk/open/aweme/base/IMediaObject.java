// Stand-in for the Douyin open SDK's media object type.
package com.bytedance.sdk.open.aweme.base;

public interface IMediaObject {
}
