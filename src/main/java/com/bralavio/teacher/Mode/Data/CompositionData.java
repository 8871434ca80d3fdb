/*
 * Models a four-level nested tree of composition comments: the root holds type groups, each type
 * group holds modules, each module holds levels, and each level holds individual comment entries.
 * Data is reached only downward through the list getters, and no class computes anything from its
 * children. Counts such as selectedCount are stored values that callers set, not values derived
 * from the entries. The module, level and entry classes implement Serializable, while the root and
 * type-group classes do not.
 */
package com.bralavio.teacher.Mode.Data;

import java.io.Serializable;
import java.util.List;

public class CompositionData {
	/**
	 * Stays null until setCompositionCommentTypeList is called, and the getter returns it
	 * unchanged, so callers must check for null before iterating.
	 */
	private List<CompositionCommentTypeListBean> compositionCommentTypeList;

	public List<CompositionCommentTypeListBean> getCompositionCommentTypeList() {
		return compositionCommentTypeList;
	}

	public void setCompositionCommentTypeList(List<CompositionCommentTypeListBean> compositionCommentTypeList) {
		this.compositionCommentTypeList = compositionCommentTypeList;
	}

	@Override
	public String toString() {
		// Uses List.toString, which calls each element's toString; CompositionCommentTypeListBean
		// does not override it, so its elements print as class name and hash code.
		return "compositionCommentTypeList:"+compositionCommentTypeList;
	}

	/**
	 * Static nested, so an instance can be created without an enclosing CompositionData.
	 */
	public static class CompositionCommentTypeListBean {
		private List<CompositionCommentModuleListBean> compositionCommentModuleList;
		/**
		 * The module bean below keeps its own typeName field, and nothing here keeps the two
		 * values in step.
		 */
		private String typeName;

		public List<CompositionCommentModuleListBean> getCompositionCommentModuleList() {
			return compositionCommentModuleList;
		}

		public String getTypeName() {
			return typeName;
		}

		public void setCompositionCommentModuleList(List<CompositionCommentModuleListBean> compositionCommentModuleList) {
			this.compositionCommentModuleList = compositionCommentModuleList;
		}

		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}

		/**
		 * Java serialization of this bean also writes its level list, whose elements and their
		 * entries are Serializable classes too.
		 */
		public static class CompositionCommentModuleListBean implements Serializable{
			private List<CompositionCommentLevelListBean> compositionCommentLevelList;
			private String compositionCommentModule;
			/**
			 * Both flags start false and change only through setChoose and setClick.
			 */
			private boolean isChoose=false;
			private String typeName;
			/**
			 * type, hasData and selectedCount start at 0, and no range is enforced on any of them.
			 */
			private int type=0;
			private int hasData = 0;
			private boolean isClick = false;
			/**
			 * Not recalculated when an entry's selected value changes; callers must keep it in
			 * step themselves.
			 */
			private int selectedCount = 0;

			public List<CompositionCommentLevelListBean> getCompositionCommentLevelList() {
				return compositionCommentLevelList;
			}

			public String getCompositionCommentModule() {
				return compositionCommentModule;
			}

			public int getHasData() {
				return hasData;
			}

			public int getSelectedCount() {
				return selectedCount;
			}

			public int getType() {
				return type;
			}

			public String getTypeName() {
				return typeName;
			}

			public boolean isChoose() {
				return isChoose;
			}

			public boolean isClick() {
				return isClick;
			}

			public void setChoose(boolean choose) {
				isChoose = choose;
			}

			public void setClick(boolean click) {
				isClick = click;
			}

			public void setCompositionCommentLevelList(List<CompositionCommentLevelListBean> compositionCommentLevelList) {
				this.compositionCommentLevelList = compositionCommentLevelList;
			}

			public void setCompositionCommentModule(String compositionCommentModule) {
				this.compositionCommentModule = compositionCommentModule;
			}

			public void setHasData(int hasData) {
				this.hasData = hasData;
			}

			public void setSelectedCount(int selectedCount) {
				this.selectedCount = selectedCount;
			}

			public void setType(int type) {
				this.type = type;
			}

			public void setTypeName(String typeName) {
				this.typeName = typeName;
			}

			public static class CompositionCommentLevelListBean implements Serializable {
				private List<CompositionCommentListBean> compositionCommentList;
				/**
				 * Kept as text, not a number, and null until setLevel runs.
				 */
				private String level;

				public List<CompositionCommentListBean> getCompositionCommentList() {
					return compositionCommentList;
				}

				public String getLevel() {
					return level;
				}

				public void setCompositionCommentList(List<CompositionCommentListBean> compositionCommentList) {
					this.compositionCommentList = compositionCommentList;
				}

				public void setLevel(String level) {
					this.level = level;
				}

				public static class CompositionCommentListBean implements Serializable {
					private String compositionComment;
					private String compositionCommentId;
					/**
					 * An int, not a boolean, starting at 0; changing it does not touch the
					 * enclosing module's selectedCount.
					 */
					private int selected;

					public String getCompositionComment() {
						return compositionComment;
					}

					public String getCompositionCommentId() {
						return compositionCommentId;
					}

					public int getSelected() {
						return selected;
					}

					public void setCompositionComment(String compositionComment) {
						this.compositionComment = compositionComment;
					}

					public void setCompositionCommentId(String compositionCommentId) {
						this.compositionCommentId = compositionCommentId;
					}

					public void setSelected(int selected) {
						this.selected = selected;
					}

					@Override
					public String toString() {
						// Example: comment text Good, selected 1 and id 42 print as
						// compositionComment:Good,selected:1,compositionCommentId:42.
						return "compositionComment:"+compositionComment
								+",selected:"+selected
								+",compositionCommentId:"+compositionCommentId;
					}
				}
			}
		}

	}
}
