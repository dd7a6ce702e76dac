/*
 * Computes one position for a record that lines up against one edge of its children. update wires
 * graph links around startNode for the edge chosen by orientation. onChildAttached then resolves
 * startNode to the smallest or largest child value plus margin, and reset copies that result into
 * the record's x or y. update must run before onChildAttached, because the resolved value comes
 * only from the targets that update adds.
 */
package moe.shizuku.redirectstorage;

import java.util.ArrayList;
import java.util.Iterator;

public final class DependencyPass extends AbstractLayout {

   public DependencyPass(Config config) {
      super(config);
   }

   @Override
   public final boolean isResolved() {
      // Always false, so this pass never reports itself finished.
      return false;
   }

   public final void linkDependency(Node node) {
      this.startNode.dependencies.add(node);
      node.targets.add(this.startNode);
   }

   @Override
   public final void reset() {
      Config widget = this.config;
      if (widget instanceof BaseRecord) {
         BaseRecord flow = (BaseRecord) widget;
         int orientation = flow.orientation;
         // Orientations 0 and 1 write x; every other value writes y.
         if (orientation != 0 && orientation != 1) {
            widget.y = this.startNode.value;
         } else {
            widget.x = this.startNode.value;
         }

      }
   }

   @Override
   public final void layoutChildren() {
      this.scheduler = null;
      this.startNode.clear();
   }

   @Override
   public final void update() {
      Config widget = this.config;
      if (widget instanceof BaseRecord) {
         Node startNode = this.startNode;
         // delegateToRun is set for any BaseRecord, even when orientation matches no case and
         // nothing else gets wired.
         startNode.delegateToRun = true;
         BaseRecord flow = (BaseRecord) widget;
         int orientation = flow.orientation;
         boolean alwaysLayout = flow.alwaysLayout;
         ArrayList startDependencies = startNode.targets;
         int i;
         Config childParams;
         Node node;
         // Orientation picks the child edge and the node type: 0 uses each child's horizontal
         // start (type 4), 1 the horizontal end (5), 2 the vertical start (6) and 3 the vertical
         // end (7).
         switch(orientation) {
         case 0:
            startNode.type = 4;

            for(i = 0; i < flow.childCount; ++i) {
               childParams = flow.children[i];
               // Children with visibility 8 are left out unless alwaysLayout is set. Each kept
               // child edge gets startNode as a dependency and is added to startNode's targets,
               // which onChildAttached later scans.
               if (alwaysLayout || childParams.visibility != 8) {
                  node = childParams.horizontalRun.startNode;
                  node.dependencies.add(startNode);
                  startDependencies.add(node);
               }
            }

            // The record's own start and end nodes on the same axis become dependencies of
            // startNode and list it as a target.
            this.linkDependency(this.config.horizontalRun.startNode);
            this.linkDependency(this.config.horizontalRun.endNode);
            break;
         case 1:
            startNode.type = 5;

            for(i = 0; i < flow.childCount; ++i) {
               childParams = flow.children[i];
               if (alwaysLayout || childParams.visibility != 8) {
                  node = childParams.horizontalRun.endNode;
                  node.dependencies.add(startNode);
                  startDependencies.add(node);
               }
            }

            this.linkDependency(this.config.horizontalRun.startNode);
            this.linkDependency(this.config.horizontalRun.endNode);
            break;
         case 2:
            startNode.type = 6;

            for(i = 0; i < flow.childCount; ++i) {
               childParams = flow.children[i];
               if (alwaysLayout || childParams.visibility != 8) {
                  node = childParams.verticalRun.startNode;
                  node.dependencies.add(startNode);
                  startDependencies.add(node);
               }
            }

            this.linkDependency(this.config.verticalRun.startNode);
            this.linkDependency(this.config.verticalRun.endNode);
            break;
         case 3:
            startNode.type = 7;

            for(i = 0; i < flow.childCount; ++i) {
               childParams = flow.children[i];
               if (alwaysLayout || childParams.visibility != 8) {
                  node = childParams.verticalRun.endNode;
                  node.dependencies.add(startNode);
                  startDependencies.add(node);
               }
            }

            this.linkDependency(this.config.verticalRun.startNode);
            this.linkDependency(this.config.verticalRun.endNode);
         }

      }
   }

   @Override
   public final void onChildAttached(ChildListener childListener) {
      // Casts without a check, so config must be a BaseRecord here, unlike update and reset, which
      // test first.
      BaseRecord config = (BaseRecord) this.config;
      int orientation = config.orientation;
      // end keeps the largest child value and starts at 0, so it never goes negative; start keeps
      // the smallest, with -1 meaning none seen yet. Values 30, 10, 50 give start 10 and end 50,
      // so orientation 0 or 2 resolves to 10 + margin and 1 or 3 to 50 + margin. With no targets,
      // 0 and 2 resolve to -1 + margin and the others to margin.
      int end = 0;
      int start = -1;
      Iterator iterator = this.startNode.targets.iterator();

      while(true) {
         Node node;
         int childOffset;
         do {
            if (!iterator.hasNext()) {
               if (orientation != 0 && orientation != 2) {
                  this.startNode.resolve(end + config.margin);
               } else {
                  this.startNode.resolve(start + config.margin);
               }

               return;
            }

            node = (Node) iterator.next();
            childOffset = node.value;
            if (start == -1 || childOffset < start) {
               start = childOffset;
            }
         } while(end >= childOffset);

         end = childOffset;
      }
   }
}
