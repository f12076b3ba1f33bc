// generated-skeleton
package com.us.imp.down.base;

public class BaseTaskManager {
}
