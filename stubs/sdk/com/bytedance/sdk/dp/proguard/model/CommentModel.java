// Stand-in for the content SDK's comment info (only passed along by the comment panel).
package com.bytedance.sdk.dp.proguard.model;

public class CommentModel {
}
