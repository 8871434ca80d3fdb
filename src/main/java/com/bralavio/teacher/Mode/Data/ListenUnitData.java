/*
 * Holds one listening exercise as two strings, the id that identifies it and the name shown for
 * it; both are null until set.
 */
package com.bralavio.teacher.Mode.Data;

/**
 * One listening exercise of a unit.
 */
public class ListenUnitData
{
    private String exerciseId;
    private String exerciseName;


    public String getExerciseId()
    {
        return exerciseId;
    }

    public String getExerciseName()
    {
        return exerciseName;
    }

    public void setExerciseId(String exerciseId)
    {
        this.exerciseId = exerciseId;
    }

    public void setExerciseName(String exerciseName)
    {
        this.exerciseName = exerciseName;
    }
}
