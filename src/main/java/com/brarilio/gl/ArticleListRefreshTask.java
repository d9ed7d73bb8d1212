package com.brarilio.gl;

/**
 * Posted to the error view's queue; reassigns the fragment's resources field from getResources().
 */
class ArticleListRefreshTask implements Runnable {
    final ArticleListCallback owner;
    ArticleListRefreshTask(ArticleListCallback owner ){
        this.owner = owner;
    }
    @Override
    public void run() {
        owner.owner.resources = owner.owner.getResources();
    }
}
