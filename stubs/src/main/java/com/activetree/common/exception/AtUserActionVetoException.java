// Stands in for the SDK's AtUserActionVetoException: thrown by a viewer action listener to cancel the action.
package com.activetree.common.exception;

public class AtUserActionVetoException extends Exception {
}
