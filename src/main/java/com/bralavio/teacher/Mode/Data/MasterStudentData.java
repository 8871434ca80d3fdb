/*
 * An empty type with no fields or methods; it carries no data.
 */
package com.bralavio.teacher.Mode.Data;

public class MasterStudentData {
}
