package com.vallarex.gui.model.project;

import java.util.ArrayList;
import java.util.List;

/**
 * A comments for a given variant letter from the model. This comment can be made of several comment parts = a type
 * and a content.
 *
 */
public class ProjectTreeItemVariantComment {
	
	/**
	 * One typed piece of a variant comment. Its isWarning flag marks the whole comment as a
	 * warning.
	 */
	public class CommentPart {
		
		protected boolean isWarning;
		protected String commentType;
		protected String commentContent;
		
		public CommentPart(boolean isWarning, String commentType,
				String commentContent) {
			this.isWarning = isWarning;
			this.commentType = commentType;
			this.commentContent = commentContent;
		}
		
	}
	
	public char getVariantLetter() {
		return this.variantLetter;
	}
	char variantLetter;

	/**
	 * @return is this warning : has any comment part its isWarning field set to true ?
	 */
	public boolean isWarning() {
		// A single warning part is enough. With no parts the result is false.
		for (CommentPart cp : this.commentPartList) {
			if (cp.isWarning)
				return true;
		}
		return false;
	}

	public void addCommentPart(boolean isWarning, String commentType, String commentContent) {
		this.commentPartList.add(new CommentPart(isWarning, commentType, commentContent));
	}
	
	List<CommentPart> commentPartList;

	public ProjectTreeItemVariantComment(char variantLetter) {
		this.commentPartList = new ArrayList<ProjectTreeItemVariantComment.CommentPart>();
		this.variantLetter = variantLetter;
	}
	
	/**
	 * To display all comments of this ProjectTreeItemVariantComment :
	 * @return types and contents of every comment part. Comment parts are separated with a line returns.
	 */
	public String getComment() {
		// Each part becomes "type: content" plus a newline, so two parts give "A: x\nB: y\n" and
		// no parts give "". A null type or content prints as "null".
		StringBuilder sb = new StringBuilder();
		for (CommentPart cp : this.commentPartList) {
			sb.append(cp.commentType);
			sb.append(": ");
			sb.append(cp.commentContent);
			sb.append("\n");
		}
		return sb.toString();		
	}

	/**
	 * To display comment values without any of it's types.
	 * @return contents of every comment part. Comment parts are separated with a line returns.
	 */
	public String getContent() {
		// Same layout as getComment without the types, including the trailing newline.
		StringBuilder sb = new StringBuilder();
		for (CommentPart cp : this.commentPartList) {
			sb.append(cp.commentContent);
			sb.append("\n");
		}
		return sb.toString();		
	}
	
}
