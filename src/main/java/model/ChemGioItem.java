/*
 * Serializable mutable holder for one comment-like record: an int id, avatar, user name and
 * content strings, an int answer count, a NumberChoose string, an int reputation score and a
 * creation date kept as text. It has one constructor that fills every field and getter/setter
 * pairs with no checks.
 */
package model;

import java.io.Serializable;

public class ChemGioItem implements Serializable {
    private int CommentId;
    private String Avatar,UserName,Content;
    private int Answers;
    /**
     * Stored as a String, unlike the int counters, so a JSON binder reads it with getString.
     */
    private String NumberChoose;
    private int ReputationScore;
    /**
     * The date is kept as raw text and is never parsed here.
     */
    private String CreateDate;

    /**
     * The public no-argument constructor lets reflective code create an instance, for example
     * JsonBinder.fromJson through Class.newInstance.
     */
    public ChemGioItem(){

    }
    public ChemGioItem(int commentId, String avatar, String userName, String content, int answers, String numberChoose, int reputationScore, String createDate) {
        CommentId = commentId;
        Avatar = avatar;
        UserName = userName;
        Content = content;
        Answers = answers;
        NumberChoose = numberChoose;
        ReputationScore = reputationScore;
        CreateDate = createDate;
    }

    public int getCommentId() {
        return CommentId;
    }

    public void setCommentId(int commentId) {
        CommentId = commentId;
    }

    public String getAvatar() {
        return Avatar;
    }

    public void setAvatar(String avatar) {
        Avatar = avatar;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public int getAnswers() {
        return Answers;
    }

    public void setAnswers(int answers) {
        Answers = answers;
    }

    public String getNumberChoose() {
        return NumberChoose;
    }

    public void setNumberChoose(String numberChoose) {
        NumberChoose = numberChoose;
    }

    public int getReputationScore() {
        return ReputationScore;
    }

    public void setReputationScore(int reputationScore) {
        ReputationScore = reputationScore;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }
}
