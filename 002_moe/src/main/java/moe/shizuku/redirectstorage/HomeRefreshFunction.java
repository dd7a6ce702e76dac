/*
 * Given a Resource3 whose status is 1, asks the controller's view model to refresh with the
 * controller's current params and options. It always returns the unit instance.
 */
package moe.shizuku.redirectstorage;

public final class HomeRefreshFunction extends LambdaBase implements UnaryFunction {
    public final HomeController controller;

    public HomeRefreshFunction(HomeController homeController) {
        super(1);
        this.controller = homeController;
    }

    @Override
    public final Object apply(Object snapshot) {
        Resource3 app = (Resource3) snapshot;
        if (app.status == 1) {
            int mode = HomeController.mode;
            HomeController homeController = this.controller;
            homeController.getViewModel().refresh(homeController.getParams(), homeController.getOptions());
        }
        return UnitInstance.INSTANCE;
    }
}
