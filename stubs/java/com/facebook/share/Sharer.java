// Plain stand-in for the Facebook SDK, used by this project's code and tests.
package com.facebook.share;

public interface Sharer {
    final class Result {
        private final String postId;

        public Result(String postId) { this.postId = postId; }
        public String getPostId() { return postId; }
    }
}
