/*
 * Five education-level constants; ordinal() follows declaration order, from MiddleSchool at 0 to
 * Graduated at 4.
 */
package com.bq.app.dingding.entity;

/**
 * 最高学历
 * 
 */
public enum EducateType {
	MiddleSchool(), HighSchool(), University(), GraduateStudent(), Graduated();
}
