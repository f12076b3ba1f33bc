// generated-skeleton
package com.cmcm.report.listener;

public class AdListener {
}
