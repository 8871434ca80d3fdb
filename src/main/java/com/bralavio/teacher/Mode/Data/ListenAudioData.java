/*
 * Describes one listening-audio item: names, an id, a stored file key and a play flag. The only
 * logic is getFileKey, which builds a full address by prepending a fixed prefix to the stored key.
 */
package com.bralavio.teacher.Mode.Data;

public class ListenAudioData {

    private String fileKey;
    private String exerciseName;
    private String audioId;
    private String courseName;
    private String moudleName;
    /**
     * A mutable flag that is false until setPlay(true); nothing in this class changes it.
     */
    private boolean play;

    public String getAudioId() {
        return audioId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getExerciseName() {
        return exerciseName;
    }

    public String getFileKey() {
        // The prefix is added on every read, not stored. A null key therefore yields the prefix
        // followed by the text "null". Passing this result back to setFileKey would add the prefix
        // a second time on the next read.
        return "https://img.example/"+fileKey;
    }

    public String getMoudleName() {
        return moudleName;
    }

    public boolean isPlay() {
        return play;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setExerciseName(String exerciseName) {
        this.exerciseName = exerciseName;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setMoudleName(String moudleName) {
        this.moudleName = moudleName;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }
}
