/*
 * Two-value enum; which constant gets posted tells receivers the leave-list state.
 */
package net.calririo.teacher.entities;

/**
 * EventBus message: whether the leave list has records (AttendanceActivity.point).
 */
public enum MessageType {
	noPoint, hasPoint
}
