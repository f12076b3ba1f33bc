// generated-skeleton
package com.us.imp.down.storage;

public class Base64Encoder {
}
