/*
 * A request on comment/delete carrying the comment id and its owner's user id as strings.
 */
package unnamed;

public class DeleteCommentRequest extends BaseRequest {
	public DeleteCommentRequest(RequestListener l) {
		super(l, "comment/delete");
	}

	public void setParams(String commentId, int userId) {
		put("comment_id", commentId);
		put("user_id", "" + userId);
	}
}
