package com.BrasaLin;

/**
 * Where a tool sits in the tool tree.
 */
public enum TreeNode {
	Root
}
