// generated-skeleton
package com.us.utils;

public class CallbackExecutor {
}
